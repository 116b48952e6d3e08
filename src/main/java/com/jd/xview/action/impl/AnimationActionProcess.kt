/*
 * Runs one animation step of an action pipeline. doActionWithCallback reads "type" and "secs" from
 * the action's params and resolves a target view, trying the action target, then the event sender,
 * then the context root. It then dispatches to an alpha, shake, group or light-sweep routine. Each
 * routine switches to the main dispatcher, starts its animation and suspends on a
 * CompletableDeferred, so the caller resumes only once the result has gone to the callback.
 * Failures are reported through the callback with code -1 instead of being thrown.
 */
package com.jd.xview.action.impl

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import com.jd.xview.JDXViewLog
import com.jd.xview.action.ActionTypes
import com.jd.xview.action.ProcessGroup
import com.jd.xview.action.XViewAction
import com.jd.xview.action.XViewActionProcess
import com.jd.xview.action.XViewApiCallback
import com.jd.xview.animation.shine.ShiningView
import com.jd.xview.core.JDXViewContext
import com.jd.xview.event.XViewEvent
import com.jd.xview.view.JDXViewUIComponentBaseView
import com.weltetia.sdk.utils.DPIUtil
import density.DensityUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds one action/event/context triple; all three may be null and are checked only when
 * doActionWithCallback runs.
 */
class AnimationActionProcess(
    action: XViewAction?,
    event: XViewEvent?,
    xviewContext: JDXViewContext?
) : XViewActionProcess() {

    companion object {
        private const val TAG = "XViewAnimationActionProcess"

        /** 默认动画时长，毫秒 */
        private const val DEFAULT_ANIMATION_DURATION = 300L
    }

    /**
     * Copies the constructor arguments into the inherited properties and marks the process as
     * PREPARE before it is run.
     */
    init {
        this.action = action
        this.event = event
        this.xviewContext = xviewContext
        this.status = ProcessStatus.PREPARE
    }

    /**
     * 根据名称查找视图
     */
    private fun findViewByName(name: String?): View? {
        // The search always starts from the context's root view, not from this process's target,
        // so any named component in the whole tree can be reached.
        if (name == null || xviewContext == null) return null
        return findViewInHierarchy(xviewContext?.rootView, name)
    }

    /**
     * 在视图层次结构中查找指定名称的视图
     */
    private fun findViewInHierarchy(view: View?, name: String): View? {
        // Depth-first, parent before children, first match wins: if two components share a
        // modelName, the one met earlier in child order is returned.
        if (view == null) return null

        // 检查当前视图是否是目标视图（通过modelName判断）
        if (view is JDXViewUIComponentBaseView) {
            val component = view
            if (name == component.modelName) {
                return view
            }
        }

        // 递归检查子视图
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child: View? = findViewInHierarchy(view.getChildAt(i), name)
                if (child != null) {
                    return child
                }
            }
        }

        return null
    }

    /**
     * 获取动画目标视图
     */
    private fun getTargetView(): View? {
        // 首先尝试使用Action中指定的target
        if (action?.target is View) {
            return action?.target as? View
        }

        // 其次使用Event的sender
        if (event?.sender is View) {
            // Null is returned only when the action target, the event sender and the root view are
            // all missing or not views.
            return event?.sender as? View
        }

        // 最后使用上下文根视图
        return xviewContext?.rootView
    }

    /**
     * 执行透明度动画
     */
    private suspend fun performAlphaAnimation(
        view: View,
        duration: Long,
        callback: XViewApiCallback
    ) {
        // Runs on the main dispatcher because view properties and ObjectAnimator are driven from
        // the UI thread.
        withContext(Dispatchers.Main) {

            // 透明度动画
            val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
                // Always animates from 0 to 1, so a view already fully opaque first jumps to
                // transparent and then fades back in.
                this.duration = duration
                interpolator = AccelerateDecelerateInterpolator()
            }

            // 使用 CompletableDeferred 来等待动画完成
            val animationCompleted = CompletableDeferred<Unit>()

            alphaAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}

                // complete returns true only on its first call. Android fires onAnimationEnd after
                // onAnimationCancel, so after a cancel this check is false and success is never
                // reported after the failure.
                override fun onAnimationEnd(animation: Animator) {
                    // 动画完成，回调并完成 Deferred
                    if (animationCompleted.complete(Unit)) {
                        callback.onSuccess("Alpha animation completed")
                    }
                }

                // Reports the failure first, then releases the awaiting coroutine.
                override fun onAnimationCancel(animation: Animator) {
                    callback.onFailure(-1, "Alpha animation cancelled")
                    animationCompleted.complete(Unit) // 取消也算作完成
                }
            })

            // 开始动画
            alphaAnimator.start()

            // 挂起等待动画完成
            animationCompleted.await()
        }
    }

    /**
     * 执行组合动画
     */
    private suspend fun performGroupAnimation(callback: XViewApiCallback) {
        withContext(Dispatchers.Main) {
            // Needs a non-empty "actions" list. Otherwise it reports failure and returns from the
            // withContext block only, and doActionWithCallback then ends normally.
            val actionsParam: List<*> =
                (action?.params?.get("actions") as? List<*>)?.takeIf { it.isNotEmpty() }
                    ?: run {
                        callback.onFailure(-1, "Group animation actions is null or empty");
                        return@withContext
                    }

            // 创建 ProcessGroup 来管理并行动画
            val processGroup = ProcessGroup().apply {
                // Children run concurrently, so the group's duration is that of its slowest child
                // rather than the sum.
                isParallel = true
            }

            @Suppress("UNCHECKED_CAST")
            (actionsParam as List<Map<String, Any?>>).forEach { actionMap ->
                try {
                    // 从Map构建XViewAction
                    val childAction = XViewAction().apply {
                        // Each list entry becomes a fresh child action. Missing params become an
                        // empty mutable map, so the child still has a non-null params map.
                        targetName = actionMap["targetName"] as? String
                        name = "animation"
                        @Suppress("UNCHECKED_CAST")
                        params = (actionMap["params"] as? Map<String, Any>)?.toMutableMap() ?: mutableMapOf()

                        // 如果有 targetName，尝试查找目标视图
                        if (targetName != null) {
                            // Resolves the name through the root-view search. A name with no match
                            // leaves target null.
                            target = findViewByName(targetName)
                        }
                    }

                    // 创建子动画进程
                    val childProcess = ActionTypes.createActionProcess(
                        childAction,
                        event,
                        xviewContext
                    )

                    // An entry that throws while being built is printed and skipped, so one bad
                    // entry does not stop the others.
                    processGroup.addProcess(childProcess)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // If every entry was skipped, the group reports failure. Otherwise ProcessGroup
            // reports through the same callback.
            if (processGroup.getProcessCount() > 0) {
                // 执行所有动画并等待完成
                processGroup.runWithCallback(callback)
            } else {
                callback.onFailure(-1, "No valid animation processes created")
            }
        }
    }

    /**
     * 执行抖动动画
     */
    private suspend fun performShakeAnimation(view: View, duration: Long, callback: XViewApiCallback) {
        // The keyframes are pixel offsets that damp from 25 to 15 to 6 and end at 0, so the view
        // ends where it started. Ten values give nine equal segments: at 300 ms each lasts about
        // 33 ms.
        withContext(Dispatchers.Main) {
            val shakeAnimator = ObjectAnimator.ofFloat(
                view, "translationX",
                0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f
            ).apply {
                this.duration = duration
            }

            // 使用 CompletableDeferred 来等待动画完成
            val animationCompleted = CompletableDeferred<Unit>()

            shakeAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Same once-only guard as the alpha animation, so a cancel followed by an end
                    // reports only the failure.
                    if (animationCompleted.complete(Unit)) { // 完成 Deferred
                        callback.onSuccess("Shake animation completed")
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    callback.onFailure(-1, "Shake animation cancelled")
                    animationCompleted.complete(Unit) // 取消也算作完成
                }
            })

            shakeAnimator.start()

            // 挂起等待动画完成
            animationCompleted.await()
        }
    }

    /**
     * 执行扫光效果动画
     */
    private suspend fun performMoveLightAnimation(
        view: View, mDuration: Long,
        callback: XViewApiCallback
    ) {
        withContext(Dispatchers.Main) {
            // Without an Android context no overlay can be built, so this reports failure and
            // leaves the routine.
            val context = xviewContext?.context ?: run {
                callback.onFailure(-1, "Context is null")
                return@withContext
            }

            // 创建光效View
            val shiningView = ShiningView(context).apply {
                shineWidth        = DensityUtils.pxOr1(context, 200f).toFloat()
                shineColor        = Color.WHITE
                edgeAlpha         = 0f
                halfAlpha         = 0.2f
                centerAlpha       = 0.4f
                angle             = -45f
                duration          = mDuration
                verticalGradient  = false
            }

            // Checked after the overlay is built but before anything is attached. addView with
            // index -1 appends the overlay last, so it draws on top, and size -1 means
            // MATCH_PARENT on both axes.
            if (view !is ViewGroup) {
                callback.onFailure(-1, "Target view is not a ViewGroup")
                return@withContext
            }

            // 把光效View作为子View添加
            view.addView(shiningView, -1, -1)

            // 配置光效View的目标区域（View 的边界）
            var targetRect: Rect? = null
            // The rectangle is in the view's own coordinates, from 0,0 to width,height. A view not
            // yet laid out yields an empty 0×0 rectangle.
            val layoutParams = view.layoutParams
            if (layoutParams != null) {
                targetRect = Rect(0, 0, view.width, view.height)
            }

            // 设置目标矩形，限定光效动画的范围
            if (targetRect != null) {
                // The second argument is 5 dp converted to pixels for the current density.
                shiningView.setTargetRect(targetRect, DPIUtil.dip2px(context, 5f).toFloat())
            }

            // 开始动画
            // 使用 CompletableDeferred 来等待动画完成
            val animationCompleted = CompletableDeferred<Unit>()

            shiningView.startShine(object : ShiningView.OnShineListener {
                override fun onShineStart() {
                    JDXViewLog.d(TAG, "onShineStart: 光效动画开始")
                }

                override fun onShineEnd() {
                    JDXViewLog.d(TAG, "onShineEnd: 光效动画结束")
                    // Detaches the overlay before reporting, so the hierarchy is restored whether
                    // or not the callback runs. This routine has no cancel path: the coroutine
                    // resumes only when onShineEnd fires.
                    view.removeView(shiningView)
                    if (animationCompleted.complete(Unit)) {
                        callback.onSuccess("Movelight animation completed")
                    }
                }
            })

            // 挂起等待动画完成
            animationCompleted.await()
        }
    }

    override suspend fun doActionWithCallback(callback: XViewApiCallback) {
        // Both the action and its params map are required. Each missing field fails fast with its
        // own message before any view is touched.
        if (action == null || action?.params == null) {
            callback.onFailure(-1, "Action or params is null")
            return
        }
        // 获取动画类型
        val animationType = action?.params?.get("type") as? String
        if (animationType == null) {
            callback.onFailure(-1, "Animation type is null")
            return
        }

        // 获取动画时长
        val durationSec = action?.params?.get("secs")?.toString()?.toDoubleOrNull()
        // Converts seconds to milliseconds: "0.5" gives 500. A missing or non-numeric value falls
        // back to 300. A negative value, for example "-1" giving -1000, makes ObjectAnimator
        // throw, which the catch below turns into a failure for alpha and shake.
        val duration = if (durationSec != null) (durationSec * 1000).toLong() else DEFAULT_ANIMATION_DURATION

        // 获取目标视图
        val targetView = getTargetView()
        // Group animations also require a target here, even though they resolve their own child
        // targets by name.
        if (targetView == null) {
            callback.onFailure(-1, "Target view is null")
            return
        }

        try {
            // Type names are matched exactly and are case-sensitive. Each branch suspends until
            // its animation reports.
            when (animationType) {
                "alpha" -> performAlphaAnimation(targetView, duration, callback)
                "shake" -> performShakeAnimation(targetView, duration, callback)
                "group" -> performGroupAnimation(callback)
                "movelight" -> performMoveLightAnimation(targetView, duration, callback)
                else -> callback.onFailure(-1, "Unknown animation type: $animationType")
            }
        } catch (e: Exception) {
            // CancellationException is an Exception, so cancelling the coroutine while it awaits
            // an animation is also reported here as a failure.
            callback.onFailure(-1, "Animation failed: ${e.message}")
        }
    }
}
