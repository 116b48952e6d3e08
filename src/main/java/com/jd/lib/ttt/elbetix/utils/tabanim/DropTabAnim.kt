/*
 * Shows a copy image that fades in while it slides and resizes from an anchor view's window
 * position to a target rectangle. preLoad waits for the anchor's next global layout, attaches
 * dropView to the nearest ancestor whose id is CommonIds.containerId at the anchor's measured
 * size, then loads the image with a DropImageLoadListener that holds this object. startShow runs
 * the move at once when isImageLoaded is true, and otherwise parks it in loadCall. startHide fades
 * the view out after a delay, and tryInterrupt stops everything and clears the pending state.
 */
package com.jd.lib.ttt.elbetix.utils.tabanim

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.elbetix.utils.tabanim.TabAnimController.Companion.removeFromP
import com.weltetia.app.util.image.JDDisplayImageOptions
import com.weltetia.common.utils.JDImageUtils
import common.CommonIds

internal class DropTabAnim(context: Context) {

    /**
     * Lazy, so it is built on first use. Alpha 0 keeps it unseen until the animator raises it.
     */
    val dropView by lazy {
        SimpleDraweeView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.FIT_XY
            alpha = 0f
        }
    }
    /**
     * Set only by animateToPosition. tryInterrupt cancels it and clears it.
     */
    private var showAnimator: ValueAnimator? = null
    internal var isImageLoaded = false
    /**
     * A pending show stored by startShow while isImageLoaded is false. tryInterrupt clears both
     * values.
     */
    internal var loadCall: (() -> Unit)? = null

    /**
     * Adds a new listener on each call. The listener removes itself on its first callback, so each
     * call acts once.
     */
    fun preLoad(anchorView: View, motionDropUrl: String, addedCall: () -> Unit) {
        // 给 anchorView 添加 OnGlobalLayoutListener
        anchorView.viewTreeObserver.addOnGlobalLayoutListener(
            PreLoadLayoutListener(anchorView, this, addedCall, motionDropUrl)
        )
    }

    internal class PreLoadLayoutListener(
        private val anchorView: View,
        private val owner: DropTabAnim,
        private val addedCall: () -> Unit,
        private val motionDropUrl: String
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed before anything else, so later layout passes do not add the view or load the
            // image again.
            anchorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // 克隆一个View来做动画展示
            val container = owner.findContainer(anchorView) ?: return
            // Called before addView, which throws if the view still has a parent.
            removeFromP(owner.dropView)
            // 初始化私有layoutParams尺寸
            container.addView(
                owner.dropView,
                ViewGroup.LayoutParams(anchorView.measuredWidth, anchorView.measuredHeight)
            )
            // Runs after dropView is in the container but before the image load begins.
            addedCall()
            JDImageUtils.displayImage(
                motionDropUrl,
                owner.dropView,
                JDDisplayImageOptions(),
                DropImageLoadListener(owner)
            )
        }
    }


    fun startShow(
        anchorView: View,
        finalX: Float,
        finalY: Float,
        finalWidth: Int,
        finalHeight: Int,
        endCall: () -> Unit
    ) {
        // Captures the arguments, so the same move can run now or later from loadCall.
        val showAction: () -> Unit = {
            animateToPosition(anchorView, finalX, finalY, finalWidth, finalHeight, endCall)
        }
        // While the image is not loaded, a later call replaces an earlier pending one, so only the
        // latest is kept.
        if (isImageLoaded) showAction() else loadCall = showAction
    }

    /**
     * Every step sits in one try, so a throw skips the steps after it.
     */
    fun tryInterrupt() {
        try {
            // Only update listeners are removed. The AnimatorEndListener added in
            // animateToPosition stays attached when cancel runs.
            showAnimator?.removeAllUpdateListeners()
            showAnimator?.cancel()
            showAnimator = null
            dropView.animate().cancel()
            dropView.alpha = 0f
            // Removal is posted, so it runs on a later main-thread turn.
            dropView.post { hideDropView() }
            loadCall = null
            isImageLoaded = false
        }catch (e:Throwable){
            // 中断失败时忽略
        }
    }

    // 动画开始
    private fun animateToPosition(anchorView: View,
                                  finalX: Float,
                                  finalY: Float,
                                  finalWidth: Int,
                                  finalHeight: Int,
                                  endCall: () -> Unit) {

        // 获取 anchorView 在窗口中的坐标
        val anchorLocation = IntArray(2)
        anchorView.getLocationInWindow(anchorLocation)
        // 设置初始位置为anchorView的位置
        dropView.x = anchorLocation[0].toFloat()
        dropView.y = anchorLocation[1].toFloat()

        // 创建动画
        val startDropX = dropView.x
        // Start values are captured once, before any update frame changes the view.
        val startDropY = dropView.y
        val startDropWidth = dropView.width
        val startDropHeight = dropView.height
        val animator = ValueAnimator.ofFloat(0f, 1.0f)
        showAnimator = animator
        animator.apply {
            duration = 500
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                dropView.alpha = progress
                // Linear interpolation. For example, a start of 100, a final of 300 and progress
                // 0.5 give 200.
                dropView.x = (finalX - startDropX) * progress + startDropX
                dropView.y = (finalY - startDropY) * progress + startDropY
                // 更新 View 的 LayoutParams
                val params = dropView.layoutParams
                // Example: 80 to 160 at progress 0.25 gives 80 + 20 = 100. toInt truncates the
                // fraction.
                params.width = startDropWidth + ((finalWidth - startDropWidth) * progress).toInt()
                params.height = startDropHeight + ((finalHeight - startDropHeight) * progress).toInt()
                // Reassigning layoutParams requests a new layout, so the size changes on each
                // frame.
                dropView.layoutParams = params
            }
            addListener(AnimatorEndListener(endCall, owner = this@DropTabAnim))
            start()
        }
    }

    internal fun startHide() {
        // 2500 × 2 / 3 ≈ 1666.67. This gives a delay of 1666 ms and a fade of 833 ms, about 2.5 s
        // in total.
        val animateTo = 2500f * 2 / 3
        dropView.animate()
            .alpha(0f)
            .setDuration((2500f - animateTo).toLong())
            .setStartDelay(animateTo.toLong())
            .withEndAction { hideDropView() }
            .start()
    }

    internal fun hideDropView() {
        removeFromP(dropView)
    }

    // 向上查找 id 为容器 id 的父 ViewGroup
    internal fun findContainer(anchorView: View): ViewGroup? {
        // The walk starts at the anchor's parent, so the anchor itself never matches. It returns
        // null once a parent is not a ViewGroup.
        var view: View = anchorView
        while (true) {
            val parent = view.parent as? ViewGroup ?: return null
            if (parent.id == CommonIds.containerId) return parent
            view = parent
        }
    }

}
