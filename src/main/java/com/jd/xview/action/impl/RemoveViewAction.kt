/*
 * Removes a target view from its parent, then clears its animation, listeners and children, and
 * reports the result through an XViewApiCallback. doActionWithCallback rejects a null action,
 * resolves the view with getTargetView and passes it to removeView. removeView detaches the view
 * and cleans it up on the main dispatcher. Both removal outcomes report success; a missing view or
 * a thrown exception reports failure with code -1.
 */
package com.jd.xview.action.impl

import android.view.View
import android.view.ViewGroup
import com.jd.xview.action.XViewAction
import com.jd.xview.action.XViewActionProcess
import com.jd.xview.action.XViewApiCallback
import com.jd.xview.core.JDXViewContext
import com.jd.xview.event.XViewEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveViewAction(
    action: XViewAction?,
    event: XViewEvent?,
    context: JDXViewContext?
) : XViewActionProcess() {

    init {
        this.action = action
        this.event = event
        xviewContext = context
        status = XViewActionProcess.ProcessStatus.PREPARE
    }

    /**
     * Recurses depth-first, so every descendant loses its listeners and animation before its
     * parent's children are detached.
     */
    private fun cleanupViewResources(view: View) {
        try {
            view.clearAnimation() // clear animation
            view.setOnClickListener(null) // clear clickListener
            view.setOnTouchListener(null) // clear touchListener
            view.setOnLongClickListener(null) // clear longClickListener

            //  traverse children
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    cleanupViewResources(view.getChildAt(i))
                }
                // Runs only after the loop, so child indices stay valid while iterating.
                view.removeAllViews() // clear all children
            }

            xviewContext?.let { context ->

            }
        } catch (e: Exception) {
            // Errors are only printed here, because cleanup runs after the callback has already
            // reported success.
            e.printStackTrace()
        }
    }
    private fun getTargetView(): View? {
        // get target view: the action's target, else the event sender, else the context root view
        return if (action?.target is View) {
            action?.target as View
        } else {
            action?.targetName
            // Fallback order is the action target, then the event sender, then the context's root
            // view, which may itself be null.
            if (event?.sender is View) {
                event?.sender as View
            } else {
                xviewContext?.rootView
            }
        }
    }

    private suspend fun removeView(view: View, callback: XViewApiCallback) {
        // View hierarchy changes run on the main thread, and the caller suspends until removal and
        // cleanup finish.
        withContext(Dispatchers.Main) {
            // get parent view
            val parent = view.parent as? ViewGroup
            if (parent != null) {
                // remove from parent view
                parent.removeView(view)
                callback.onSuccess("View removed successfully")
            } else {
                // A parentless view still counts as success, and its resources are still cleaned
                // up.
                callback.onSuccess("View has no parent, may already be removed")
            }

            // release resources
            cleanupViewResources(view)
        }
    }
    override suspend fun doActionWithCallback(callback: XViewApiCallback) {
        if (action == null) {
            callback.onFailure(-1, "Action is null")
            return
        }
        try {
            // get view
            val view = getTargetView()
            if (view == null) {
                callback.onFailure(-1, "Target view is null")
                return
            }
            // remove view
            removeView(view, callback)
        } catch (e: Exception) {
            callback.onFailure(-1, "Remove XView failed: ${e.message}")
        }
    }
}
