/*
 * Shows or hides one or more views according to an action's params: "value" picks the visible
 * state, "mode" picks the hidden state, and "animate" with "duration" choose a fade.
 * doActionWithCallback checks the params and resolves targets through getTargetViews. It then
 * applies the change to each view in turn through setViewVisibility, which either sets visibility
 * directly on the main dispatcher or fades the view. A fade suspends the coroutine on a
 * CompletableDeferred until the animation ends or is cancelled. Per-view results are counted
 * through an inner callback and reported to the caller once at the end.
 */
package com.jd.xview.action.impl

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.jd.xview.JDXViewLog
import com.jd.xview.action.XViewAction
import com.jd.xview.action.XViewActionProcess
import com.jd.xview.action.XViewApiCallback
import com.jd.xview.core.JDXViewContext
import com.jd.xview.event.XViewEvent

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetVisibleActionProcess(action: XViewAction?, event: XViewEvent?, context: JDXViewContext?) : XViewActionProcess() {

    init {
        this.action = action
        this.event = event
        this.xviewContext = context
        // The process starts in the PREPARE state; the constructor only copies its arguments into
        // the inherited fields.
        super.status = ProcessStatus.PREPARE
    }

    /**
     * Takes the animated path only when "animate" is true and the duration is positive. For
     * example, animate="true" with duration="0" or "-5" sets visibility directly. Either path
     * reports to the callback once for a normal run.
     */
    private suspend fun setViewVisibility(view: View, visible: Boolean, callback: XViewApiCallback) {
        JDXViewLog.d("XViewSetVisibleActionProcess", "setViewVisibility: setting view ${view.javaClass.simpleName} to visible=$visible")
        
        val shouldAnimate = shouldAnimate()
        val duration = getAnimationDuration()
        
        if (shouldAnimate && duration > 0) {
            JDXViewLog.d("XViewSetVisibleActionProcess", "setViewVisibility: animating visibility change, duration=$duration")
            animateSetVisibility(view, visible, duration, callback)
        } else {
            JDXViewLog.d("XViewSetVisibleActionProcess", "setViewVisibility: setting visibility directly")
            withContext(Dispatchers.Main) {
                // A hidden view takes the state from getVisibilityMode, so mode "invisible" keeps
                // its layout space while the default "gone" releases it.
                val visibility = if (visible) View.VISIBLE else getVisibilityMode()
                JDXViewLog.d("XViewSetVisibleActionProcess", "setViewVisibility: changing visibility from ${view.visibility} to $visibility")
                view.visibility = visibility
                
                // 如果view是JDXViewUIComponentBaseView，也要更新其shouldBeVisible属性
                if (view is com.jd.xview.view.JDXViewUIComponentBaseView) {
                    JDXViewLog.d("XViewSetVisibleActionProcess", "setViewVisibility: updating shouldBeVisible for JDXViewUIComponentBaseView")
                    // shouldBeVisible receives the requested boolean, not the resulting visibility
                    // constant, so it stays false even when the mode keeps the view visible.
                    view.shouldBeVisible = visible
                }
            }
            callback.onSuccess("View visibility set to ${if (visible) "visible" else "gone"}")
        }
    }
    
    /**
     * Runs entirely on the main dispatcher so the animator is started on the UI thread. await
     * suspends rather than blocks, which lets animation frames run while the coroutine waits.
     */
    private suspend fun animateSetVisibility(view: View, visible: Boolean, duration: Long, callback: XViewApiCallback) {
        withContext(Dispatchers.Main) {
            // Completed by whichever comes first: the end action or the cancel listener. complete
            // returns false on any later call.
            val deferredResult = CompletableDeferred<Unit>()
            
            if (visible) {
                // 显示动画：从透明到不透明
                view.alpha = 0f
                // Alpha was reset to 0 before the view is made visible, so the fade-in starts from
                // fully transparent instead of flashing at full opacity.
                view.visibility = View.VISIBLE
                
                view.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .setListener(cancelListener(callback, deferredResult))
                    .withEndAction({
                        // Reports success before releasing the awaiting coroutine.
                        completeVisibilityAnimation(callback, deferredResult)
                    })
                    .start()
            } else {
                // 隐藏动画：从不透明到透明
                view.animate()
                    .alpha(0f)
                    .setDuration(duration)
                    .setListener(cancelListener(callback, deferredResult))
                    .withEndAction({
                        // Visibility switches only after the fade finishes, and alpha is restored
                        // to 1 so that a later direct show appears opaque.
                        view.visibility = getVisibilityMode()
                        view.alpha = 1f
                        callback.onSuccess("View visibility animated to gone")
                        deferredResult.complete(Unit)
                    })
                    .start()
            }
            
            // Resumes after either the end action or the cancel listener completes the deferred.
            deferredResult.await()
        }
    }
    
    /**
     * Only cancellation is handled here, because a cancelled ViewPropertyAnimator skips its
     * withEndAction. The complete() check makes sure the failure is reported at most once, and
     * never after a normal end.
     */
    private fun cancelListener(callback: XViewApiCallback, deferredResult: CompletableDeferred<Unit>): Animator.AnimatorListener {
        return object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                if (deferredResult.complete(Unit)) {
                    callback.onFailure(-1, "View visibility animation cancelled")
                }
            }
        }
    }

    private fun shouldAnimate(): Boolean {
        // The flag is true only for a value whose text is "true", ignoring case. A missing value
        // or text such as "1" gives false.
        return action?.params?.get("animate")?.toString()?.toBoolean() ?: false
    }
    
    private fun getAnimationDuration(): Long {
        // Milliseconds. A missing or unparsable value such as "abc" falls back to 300.
        return action?.params?.get("duration")?.toString()?.toLongOrNull() ?: 300L
    }

    /**
     * 查找所有name等于targetName的View
     */
    private fun findViewsByName(rootView: android.view.View, targetName: String): List<android.view.View> {
        // When the root is a JDXViewUIComponentBaseView, the lookup goes through its
        // findElementByName and adds at most one view. Any other root is walked recursively, which
        // collects every match.
        val resultList = mutableListOf<android.view.View>()
        
        JDXViewLog.d("XViewSetVisibleActionProcess", "findViewsByName: searching for targetName=$targetName in rootView=${rootView.javaClass.simpleName}")
        
        // 首先检查根视图本身
        if (rootView is com.jd.xview.view.JDXViewUIComponentBaseView) {
            JDXViewLog.d("XViewSetVisibleActionProcess", "findViewsByName: rootView is JDXViewUIComponentBaseView, modelName=${rootView.modelName}")
            // 对于JDXViewUIComponentBaseView，使用findElementByName方法
            val targetView = rootView.findElementByName(targetName)
            JDXViewLog.d("XViewSetVisibleActionProcess", "findViewsByName: search result for $targetName: $targetView")
            if (targetView != null) {
                resultList.add(targetView)
                JDXViewLog.d("XViewSetVisibleActionProcess", "findViewsByName: found view ${targetView.modelName} (${targetView.modelId})")
            } else {
                JDXViewLog.d("XViewSetVisibleActionProcess", "findViewsByName: no view found for $targetName")
            }
        } else {
            JDXViewLog.d("XViewSetVisibleActionProcess", "findViewsByName: falling back to recursive search")
            // 对于普通View，使用递归查找
            findViewsInHierarchy(rootView, targetName, resultList)
            JDXViewLog.d("XViewSetVisibleActionProcess", "findViewsByName: recursive search found ${resultList.size} views")
        }
        
        return resultList
    }
    
    /**
     * 递归查找View层次结构中匹配modelName的View
     */
    private fun findViewsInHierarchy(view: android.view.View, targetName: String, resultList: MutableList<android.view.View>) {
        // Depth-first and pre-order: a node is checked before its children, so a match nested
        // inside another match is added too. Names are compared by exact, case-sensitive equality
        // on modelName.
        JDXViewLog.d("XViewSetVisibleActionProcess", "findViewsInHierarchy: checking view ${view.javaClass.simpleName} for targetName=$targetName")
        
        // 检查当前View是否匹配
        if (view is com.jd.xview.view.JDXViewUIComponentBaseView) {
            JDXViewLog.d("XViewSetVisibleActionProcess", "findViewsInHierarchy: view is JDXViewUIComponentBaseView, modelName=${view.modelName}")
            if (view.modelName == targetName) {
                resultList.add(view)
                JDXViewLog.d("XViewSetVisibleActionProcess", "findViewsInHierarchy: MATCH FOUND! Added view ${view.modelName} (${view.modelId})")
            }
        }
        
        // 递归检查子View
        if (view is android.view.ViewGroup) {
            JDXViewLog.d("XViewSetVisibleActionProcess", "findViewsInHierarchy: view is ViewGroup with ${view.childCount} children")
            // Children are visited in index order, so results follow drawing order within each
            // parent.
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                findViewsInHierarchy(child, targetName, resultList)
            }
        }
    }

    private fun getTargetViews(): List<View> {
        val targetViews = mutableListOf<View>()
        
        // Targets are chosen in priority order: an explicit target, then the names in targetName,
        // then the event sender, then the root view.
        JDXViewLog.d("XViewSetVisibleActionProcess", "getTargetViews: action.target=${action?.target}, action.targetName=${action?.targetName}")
        
        // 如果action直接指定了target view
        if (action?.target is View) {
            // An explicit View target overrides targetName completely.
            targetViews.add(action?.target as View)
            JDXViewLog.d("XViewSetVisibleActionProcess", "getTargetViews: using explicit target, count=${targetViews.size}")
            return targetViews
        }
        
        // targetName支持逗号分割
        val targetName = action?.targetName
        JDXViewLog.d("XViewSetVisibleActionProcess", "getTargetViews: targetName=$targetName")
        
        if (targetName != null && targetName.isNotEmpty()) {
            // 分割targetName，按逗号分割，去除空格
            val targetNames = targetName.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            JDXViewLog.d("XViewSetVisibleActionProcess", "getTargetViews: parsed targetNames=$targetNames")
            
            // 获取根视图
            val rootView = xviewContext?.rootView
            JDXViewLog.d("XViewSetVisibleActionProcess", "getTargetViews: rootView=${rootView?.javaClass?.simpleName}")
            
            // A null root also ends the search with an empty list; the sender and root fallbacks
            // are not tried.
            if (rootView != null) {
                for (name in targetNames) {
                    JDXViewLog.d("XViewSetVisibleActionProcess", "getTargetViews: searching for name=$name")
                    // 查找所有name等于targetName的View
                    val views = findViewsByName(rootView, name)
                    JDXViewLog.d("XViewSetVisibleActionProcess", "getTargetViews: found ${views.size} views for name=$name")
                    targetViews.addAll(views)
                }
            }
            JDXViewLog.d("XViewSetVisibleActionProcess", "getTargetViews: final count=${targetViews.size}, distinct=${targetViews.distinct().size}")
            // distinct drops a view found under more than one name, as with "a,a", and keeps the
            // first occurrence's order.
            return targetViews.distinct()
        }
        
        // 否则使用event的sender
        if (event?.sender is View) {
            // The sender is used only when targetName is null or empty.
            targetViews.add(event?.sender as View)
            JDXViewLog.d("XViewSetVisibleActionProcess", "getTargetViews: using event sender, count=${targetViews.size}")
            return targetViews
        }
        
        // 最后使用根视图作为fallback
        xviewContext?.rootView?.let {
            targetViews.add(it)
            JDXViewLog.d("XViewSetVisibleActionProcess", "getTargetViews: using root view as fallback")
        }
        
        return targetViews
    }

    /**
     * Matching of "mode" ignores case, so "INVISIBLE" gives View.INVISIBLE. A missing mode gives
     * View.GONE, and any other text gives View.VISIBLE.
     */
    internal fun getVisibilityMode(): Int {
        val mode = action?.params?.get("mode")?.toString()?.lowercase() ?: "gone"
        return when (mode) {
            "gone" -> View.GONE
            "invisible" -> View.INVISIBLE
            else -> View.VISIBLE
        }
    }

    override suspend fun doActionWithCallback(callback: XViewApiCallback) {
        JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: starting action processing")
        
        // This check also covers a null action, because the safe call yields null.
        if (action?.params == null) {
            JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: action or params is null")
            callback.onFailure(-1, "Action or params is null")
            return
        }
        
        try {
            val visibleObj = action?.params?.get("value")
            JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: visibleObj=$visibleObj")
            
            if (visibleObj == null) {
                JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: visible parameter is null")
                callback.onFailure(-1, "Visible parameter is null")
                return
            }
            
            // Only text equal to "true", ignoring case, means visible. For example, "false", "1"
            // and "yes" all hide the view.
            val visible = visibleObj.toString().toBoolean()
            JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: visible=$visible")
            
            val targetViews = getTargetViews()
            JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: found ${targetViews.size} target views")
            
            if (targetViews.isEmpty()) {
                JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: no target views found for targetName=${action?.targetName}")
                callback.onFailure(-1, "No target views found for targetName: ${action?.targetName ?: ""}")
                return
            }
            
            // The counters are updated from the inner callback. Views are handled one after
            // another because each setViewVisibility call suspends until its change or animation
            // finishes.
            var successCount = 0
            var failureCount = 0
            val errorMessages = mutableListOf<String>()
            
            JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: processing ${targetViews.size} views")
            for (view in targetViews) {
                JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: processing view ${view.javaClass.simpleName}")
                try {
                    // The inner callback tallies each view's result through onCallback instead of
                    // passing it straight to the caller.
                    setViewVisibility(view, visible, object : XViewApiCallback {
                        override fun onCallback(success: Boolean, code: Int, message: String?, data: Any?) {
                            if (success) {
                                successCount++
                                JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: view visibility set successfully")
                            } else {
                                failureCount++
                                errorMessages.add(message ?: "Unknown error")
                                JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: failed to set view visibility: $message")
                            }
                        }
                    })
                } catch (e: Exception) {
                    // An exception from one view counts as a failure, and the loop goes on to the
                    // next view.
                    failureCount++
                    errorMessages.add("Exception: ${e.message}")
                    JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: exception setting view visibility: ${e.message}")
                }
            }
            
            // For example, with three views where one fade is cancelled, the caller gets onFailure
            // with "Failed to set visibility for 1 views. Success: 2. Errors: View visibility
            // animation cancelled".
            if (failureCount == 0) {
                JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: all views processed successfully, count=$successCount")
                callback.onSuccess("Successfully set visibility for $successCount views")
            } else {
                val errorMsg = "Failed to set visibility for $failureCount views. Success: $successCount. Errors: ${errorMessages.joinToString(", ")}"
                JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: some views failed: $errorMsg")
                callback.onFailure(-1, errorMsg)
            }
        } catch (e: Exception) {
            // This catch handles exceptions raised outside the per-view loop, such as those from
            // target lookup.
            JDXViewLog.d("XViewSetVisibleActionProcess", "doActionWithCallback: exception in action processing: ${e.message}")
            callback.onFailure(-1, "Set visible failed: ${e.message}")
        }
    }

    companion object {
        /** The end of the fade-in: reports the view shown and lets the awaiting action go on. */
        @JvmStatic
        fun completeVisibilityAnimation(callback: XViewApiCallback, deferredResult: CompletableDeferred<Unit>) {
            // Reporting before completing the deferred means the caller's tally is updated before
            // the awaiting coroutine resumes.
            callback.onSuccess("View visibility animated to visible")
            deferredResult.complete(Unit)
        }
    }
}
