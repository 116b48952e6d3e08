/*
 * Maps action names to the XViewActionProcess that will run them, and offers lookup helpers over
 * the same names. createActionProcess is the one dispatch point. A recognized name yields a
 * process built with the action, event and context. A null action, a null name or any other name
 * yields a private ErrorActionProcess carrying the reason. The description, supported-list and
 * special-processor helpers are separate string switches. The supported list also names actions
 * such as play or toast, which createActionProcess does not map and so turns into an error
 * process.
 */
package com.jd.xview.action

import com.jd.xview.action.impl.AnimationActionProcess
import com.jd.xview.action.impl.LoadingActionProcess
import com.jd.xview.action.impl.NetgateApiActionProcess
import com.jd.xview.action.impl.RemoveViewAction
import com.jd.xview.action.impl.SetVisibleActionProcess
import com.jd.xview.core.JDXViewContext
import com.jd.xview.event.XViewEvent

/**
 * XView 动作类型及其处理器的创建
 */
object ActionTypes {


    /**
     * 类型到执行映射
     */
    fun createActionProcess(action: XViewAction?, event: XViewEvent?,
                            context: JDXViewContext?) : XViewActionProcess {
        // The safe call lets this one test cover both a null action and a null name, and lets the
        // when below use action.name without further null checks.
        if(action?.name == null) {
            return createUnknownActionProcess("Action or action name is null")
        }
        // Matching is exact and case-sensitive, and both loading names go to the same process
        // class. Example: "play" falls to else and yields an error process with message "Unknown
        // action type: play".
        return when (action.name) {
            "reqNGApi" -> NetgateApiActionProcess(action, event, context)
            "removeXView" -> RemoveViewAction(action, event, context)
            "showLoadingView", "removeLoadingView" -> LoadingActionProcess(action, event, context)
            "animation" -> AnimationActionProcess(action, event, context)
            "setVisible" -> SetVisibleActionProcess(action, event, context)
            else -> createUnknownActionProcess("Unknown action type: ${action.name}")
        }
    }

    /**
     * 未知动作的处理器
     */
    private fun createUnknownActionProcess(errorMessage: String
    ): XViewActionProcess {
        return ErrorActionProcess(errorMessage)
    }

    /**
     * 错误动作处理器
     */
    private class ErrorActionProcess(private val errorMessage: String) : XViewActionProcess() {

        override suspend fun doActionWithCallback(callback: XViewApiCallback) {
            // Reports failure with code -1 and the message chosen when the process was created.
            callback.onFailure(-1, errorMessage)
        }
    }

    /**
     * 获取动作类型的友好描述
     */
    fun getActionTypeDescription(actionName: String?): String {
        if(actionName == null) {
            return "Unknown"
        }
        // Unmapped names, including ones createActionProcess does handle, fall back to "Unknown"
        // just like null.
        return when (actionName) {
            "animation" -> "Animation"
            "reqNGApi" -> "Network Request"
            "showLoadingView" -> "Show Loading"
            "removeLoadingView" -> "Remove Loading"
            "removeXView" -> "Remove View"
            "setVisible" -> "Set Visibility"
            "play" -> "Play"
            "pause" -> "Pause"
            "setStyle" -> "Set Style"
            "setProps" -> "Set Properties"
            "setState" -> "Set State"
            "toast" -> "Toast"
            else -> "Unknown"
        }
    }

    /**
     * 获取支持的动作类型列表
     */
    fun getSupportedActionTypes(): List<String> {
        // Builds a new list on each call, and its order has no effect on dispatch.
        return listOf(
            "animation",
            "reqNGApi",
            "showLoadingView",
            "removeLoadingView",
            "removeXView",
            "setVisible",
            "play",
            "pause",
            "setStyle",
            "setProps",
            "setState",
            "toast"
        )
    }

    /**
     * 检查动作类型是否需要特殊处理器
     */
    fun needsSpecialProcessor(actionName: String?): Boolean {
        if(actionName == null) {
            return false
        }
        // Returns true exactly for the six names that createActionProcess maps to a dedicated
        // process.
        return when (actionName) {
            "reqNGApi", "showLoadingView", "removeLoadingView",
            "removeXView", "setVisible", "animation" -> true
            else -> false
        }
    }
}
