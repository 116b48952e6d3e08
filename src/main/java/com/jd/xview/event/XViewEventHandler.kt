/*
 * Keeps a map from event name to the actions bound to it and, when an event arrives, turns those
 * actions into processes that run as one group. Bindings come from the constructor list and from
 * addBindEvent. handleEvent looks up the event's name, points each action's target at the event's
 * sender, builds a process per action through XViewActionProcess.create and runs the collected
 * ProcessGroup, passing its result to the caller's callback. The map is a plain mutable map with
 * no synchronization.
 */
package com.jd.xview.event

import com.jd.xview.JDXViewLog
import com.jd.xview.action.XViewApiCallback
import com.jd.xview.action.XViewAction
import com.jd.xview.action.XViewActionProcess
import com.jd.xview.action.ProcessGroup
import com.jd.xview.core.JDXViewContext

class XViewEventHandler(
    private val owner: Any?,
    eventActionsBinds: List<JDXViewEventActionsBind>?,
    private val xviewContext: JDXViewContext?
) {

    /**
     * Keyed by event name, with each list in insertion order; several binds with the same name
     * append to one list rather than replacing it.
     */
    private val eventActionBindings: MutableMap<String, MutableList<XViewAction>> = mutableMapOf()

    init {
        if (eventActionsBinds != null) {
            for (bind in eventActionsBinds) {
                // Binds with no event or an empty action list are skipped, so construction never
                // creates a key with an empty list.
                if (bind.event != null && bind.actions.isNotEmpty()) {
                    // The name goes through toString(), so a null name becomes the key "null"
                    // here, while addBindEvent ignores such events.
                    val eventName = bind.event!!.name.toString()
                    val actions = eventActionBindings.getOrPut(eventName) { mutableListOf() }
                    actions.addAll(bind.actions)
                }
            }
        }
    }

    /**
     * 处理事件
     * @param event 事件
     * @param callback 回调函数
     */
    fun handleEvent(event: XViewEvent?, callback: XViewApiCallback?) {
        JDXViewLog.d("XViewEventHandler", "handleEvent: event=${event?.name}, sender=${event?.senderName}")

        // A null event or name fails the callback with code -1 and stops; the other early exits
        // below report success instead.
        val eventName = event?.name ?: run {
            JDXViewLog.d("XViewEventHandler", "handleEvent: event or event name is null")
            callback?.onFailure(-1, "Event or event name is null")
            return
        }

        val actions = eventActionBindings[eventName]
        JDXViewLog.d("XViewEventHandler", "handleEvent: found ${actions?.size ?: 0} actions for event $eventName")

        // Having no bound actions is not an error: the callback gets onSuccess with a message.
        if (actions.isNullOrEmpty()) {
            JDXViewLog.d("XViewEventHandler", "handleEvent: no actions bound to event: $eventName")
            callback?.onSuccess("No actions bound to event: $eventName")
            return
        }

        val processGroup = ProcessGroup()

        for (action in actions) {
            JDXViewLog.d("XViewEventHandler", "handleEvent: processing action ${action.name}, targetName=${action.targetName}")

            if (shouldExecuteAction(action, event)) {
                JDXViewLog.d("XViewEventHandler", "handleEvent: action ${action.name} should execute")

                // This writes to the shared bound action objects, so the sender of this event
                // stays as the target for later events; a null sender or senderName leaves the
                // earlier value in place.
                event.sender?.let { action.target = it }
                event.senderName?.let { action.targetName = it }

                // create may return null; such actions are dropped without a callback, so the
                // group can end up empty even though actions were bound.
                val process = XViewActionProcess.create(action, event, xviewContext)
                if (process != null) {
                    processGroup.addProcess(process)
                    JDXViewLog.d("XViewEventHandler", "handleEvent: added process for action ${action.name}")
                }
            } else {
                JDXViewLog.d("XViewEventHandler", "handleEvent: action ${action.name} should not execute")
            }
        }

        // The caller's callback is reached once, either from the group's completion or from the
        // else branch; without a callback the group still runs.
        if (!processGroup.isEmpty()) {
            JDXViewLog.d("XViewEventHandler", "handleEvent: running process group with ${processGroup.getProcessCount()} processes")
            // Wraps the caller's callback only to log, and forwards all four values unchanged.
            processGroup.runWithCallback(object : XViewApiCallback {
                override fun onCallback(success: Boolean, code: Int, errorMessage: String?, info: Any?) {
                    JDXViewLog.d("XViewEventHandler", "handleEvent: process group completed, success=$success, message=$errorMessage")
                    callback?.onCallback(success, code, errorMessage, info)
                }
            })
        } else {
            JDXViewLog.d("XViewEventHandler", "handleEvent: no valid processes created for actions")
            callback?.onSuccess("No valid processes created for actions")
        }
    }

    /**
     * 判断是否应该执行动作
     * @param action 动作
     * @param event 事件
     * @return 是否应该执行
     */
    private fun shouldExecuteAction(action: XViewAction, event: XViewEvent): Boolean {
        if (action.condition.isNullOrEmpty()) {
            return true
        }
        return true
    }

    /**
     * 绑定事件
     * @param event 事件
     * @param action 动作
     */
    fun addBindEvent(event: XViewEvent?, action: XViewAction?) {
        // Events without a name and null actions are ignored; duplicates are appended, so an
        // action bound twice runs twice.
        if (event?.name != null && action != null) {
            val eventName = event.name!!
            val actions = eventActionBindings.getOrPut(eventName) { mutableListOf() }
            actions.add(action)
        }
    }

    /**
     * 获取绑定的动作数量
     * @param eventName 事件名称
     * @return 绑定的动作数量
     */
    fun getBoundActionCount(eventName: String?): Int {
        // Unknown names give 0.
        return eventActionBindings[eventName]?.size ?: 0
    }

    /**
     * 获取绑定的事件名称列表
     * @return 事件名称列表
     */
    fun getBoundEventNames(): List<String> {
        return eventActionBindings.keys.toList()
    }

    /**
     * 获取事件动作绑定映射
     */
    fun getEventActionBindings(): Map<String, List<XViewAction>> {
        // Copies each list into a new map, so callers cannot change the bindings through the
        // result.
        return eventActionBindings.mapValues { it.value.toList() }
    }

    /**
     * 是否有绑定事件
     * @param event 事件
     */
    fun hasBindEvent(event: XViewEvent?): Boolean {
        val eventName = event?.name ?: return false
        val actions = eventActionBindings[eventName]
        // True only when the name has at least one action.
        return !actions.isNullOrEmpty()
    }

    /**
     * 清除所有绑定
     */
    fun clearAllBindings() {
        eventActionBindings.clear()
    }

    /**
     * 移除绑定事件
     * @param eventName 事件名称
     */
    fun removeBindEvent(eventName: String?) {
        // Drops every action bound to that name at once; a null name does nothing.
        eventName?.let { eventActionBindings.remove(it) }
    }
}
