/*
 * Swaps a tab view and a logo image with a flip around the Y axis. rotateInit inserts rotateView
 * into the selected view's parent at that view's index, gives it the view's LayoutParams and loads
 * cacheLogoUrl into it, passing initComplete to ImageLoadListener. rotateSelected turns the tab
 * view edge-on while rotateView turns face-on, so the logo takes the tab's place. rotateUnSelected
 * runs the reverse and removes rotateView. Only rotateSelected sets cacheLogoUrl, so directAdd
 * loads whichever logo was given last, or null.
 */
package com.jd.lib.ttt.elbetix.utils.tabanim

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.elbetix.utils.tabanim.TabAnimController.Companion.removeFromP
import com.weltetia.app.util.image.JDDisplayImageOptions
import com.weltetia.common.utils.JDImageUtils

/**
 * 核心类：封装嗨购tab点击旋转动画细节
 */
internal class RotateTabAnim(context: Context) {

    /**
     * Created at -90°, edge-on and unseen, until an animation turns it to 0°.
     */
    private val rotateView by lazy { createRotateView(context) }
    /**
     * One duration for all four rotations, so paired turns finish together.
     */
    private val duration = 500L
    /**
     * 当前选中的tab logo，用于创建rotateView
     */
    private var cacheLogoUrl: String? = null

    /**
     * rotateView 未添加时，直接添加到选中 tab 的位置
     */
    fun directAdd(selectedView: View) {
        if (rotateView.parent == null) {
            // The empty callback means no rotation runs, so rotateView keeps whatever angle it
            // last had.
            rotateInit(selectedView) {}
        }
    }

    /**
     * 直接移除 rotateView
     */
    fun directRemove() {
        removeFromP(rotateView)
    }

    /**
     * 切换选中
     */
    fun rotateSelected(
        selectedView: View,
        unSelectedView: View,
        logoUrl: String,
        endCall: () -> Unit
    ) {

        // Set before rotateInit, which reads it.
        cacheLogoUrl = logoUrl

        // 隐藏unSelectedView
        unSelectedView.visibility = View.INVISIBLE
        // 显示 selectedView
        selectedView.visibility = View.VISIBLE

        rotateInit(selectedView) {
            // 通过旋转，将 selectedView 切换为 rotateView
            selectedView.animate()
                .rotationY(-90f)
                .setDuration(duration)
                .withEndAction {
                    // Hides the tab and sets its rotation back to 0, so it shows flat when it
                    // becomes visible again.
                    resetView(selectedView)
                }
                .start()
            rotateView.animate()
                .rotationY(0f)
                .setDuration(duration)
                .withEndAction {
                    // endCall depends only on rotateView's turn, not on selectedView's.
                    endCall()
                }
                .start()
        }
    }

    /**
     * 取消选中 tab，
     * 恢复 unSelectedView 为可见
     */
    fun rotateUnSelected(unSelectedView: View) {

        // 旋转并显示 unSelectedView，逻辑为逆向 rotateSelected
        unSelectedView.rotationY = -90f
        // Starting at -90° means the view turns from edge-on into view.
        unSelectedView.visibility = View.VISIBLE
        unSelectedView.animate()
            .rotationY(0f)
            .setDuration(duration)
            .start()
        rotateView.animate()
            .rotationY(-90f)
            .setDuration(duration)
            .withEndAction {
                // Removal waits for the turn to end. A later rotateInit adds rotateView again.
                directRemove()
            }
            .start()

    }

    private fun rotateInit(selectedView: View, initComplete: () -> Unit) {
        // Read before any view changes. It is null if rotateSelected never ran.
        val logoUrl = cacheLogoUrl
        val parent = selectedView.parent
        // 进入这里是不合法的直接阻断
        val container = parent as? ViewGroup ?: return
        val index = container.indexOfChild(selectedView)
        // Index -1 (not a child) adds nothing. Inserting at index puts rotateView just before
        // selectedView in drawing order.
        if (index < 0) return
        removeFromP(rotateView)
        // 从 selectedView 复制 LayoutParams
        rotateView.layoutParams = selectedView.layoutParams // 复制布局参数
        // 将 rotateView 添加到同一索引位置
        container.addView(rotateView, index)
        // initComplete goes only to ImageLoadListener, so any rotation depends on how that
        // listener reports the load.
        JDImageUtils.displayImage(logoUrl, rotateView, JDDisplayImageOptions(), ImageLoadListener(initComplete))
    }

    private fun createRotateView(context: Context): SimpleDraweeView {
        return SimpleDraweeView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.FIT_XY
            this.rotationY = -90f
        }
    }

    companion object {
        /**
         * Lets Java call RotateTabAnim.resetView without the Companion qualifier.
         */
        @JvmStatic
        fun resetView(view: View) {
            view.visibility = View.INVISIBLE
            // 重置旋转角度
            view.rotationY = 0f
        }
    }

}
