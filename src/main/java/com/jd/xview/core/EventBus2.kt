/*
 * Keeps per-type and global listener lists and delivers JDXViewEvent objects to them in coroutines
 * on the main dispatcher. Listeners register under an EventType name, and dispatchEvent looks them
 * up by the event's own name, so a listener is reached only when those strings match. Global
 * listeners hear an event only when it is dispatched with broadcast set. Dispatch calls return
 * before any listener runs.
 */
package com.jd.xview.core

import com.jd.xview.JDXViewLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * EventBus2 - 事件总线
 * 用于在组件间传递事件
 */
object EventBus2 {
    private const val TAG = "JDXViewEventBus"
    
    // 事件类型枚举
    enum class EventType {
        CLICK,           // 点击事件
        VISIBLE_CHANGE,  // 可见性变化
        CREATE_XVIEW_FINISH, // 创建完成
        DESTROY_XVIEW,          // 移除一个view
        STATE_CHANGE,    // 状态变化
        RESOURCE_LOADED, // 资源加载完成
        ERROR           // 错误事件
    }
    
    // 事件监听器映射表 - 使用ConcurrentHashMap确保线程安全
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<JDXViewEventListener>>()
    
    // 全局事件监听器（监听所有事件）
    private val globalListeners = CopyOnWriteArrayList<JDXViewEventListener>()
    
    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    
    /**
     * 添加事件监听器
     */
    fun addEventListener(eventType: EventType, listener: JDXViewEventListener) {
        val eventName = eventType.name
        // getOrPut creates the list on first use; adding the same listener twice stores it twice,
        // so it is called twice per event.
        val eventListeners = listeners.getOrPut(eventName) { CopyOnWriteArrayList() }
        eventListeners.add(listener)
        logInfo("Added listener for event: $eventName")
    }

    /**
     * 移除事件监听器
     */
    fun removeEventListener(eventType: EventType, listener: JDXViewEventListener) {
        val eventName = eventType.name
        val eventListeners = listeners[eventName]
        // Removal leaves the list in the map even when it becomes empty, which still counts as
        // zero in getListenerCount.
        eventListeners?.remove(listener)
        logInfo("Removed listener for event: $eventName")
    }
    
    /**
     * 添加全局事件监听器（监听所有事件）
     */
    fun addGlobalEventListener(listener: JDXViewEventListener) {
        globalListeners.add(listener)
        logInfo("Added global event listener")
    }
    
    /**
     * 移除全局事件监听器
     */
    fun removeGlobalEventListener(listener: JDXViewEventListener) {
        globalListeners.remove(listener)
        logInfo("Removed global event listener")
    }
    
    /**
     * 分发事件（在主线程协程中执行）
     */
    fun dispatchEvent(event: JDXViewEvent, broadcast: Boolean = false) {
        // Listeners run later on the main thread, not inside this call; CopyOnWriteArrayList
        // iteration works on a snapshot, so listeners added or removed during delivery only affect
        // later events.
        scope.launch {
            try {
                logInfo("Dispatching event: ${event.name} (broadcast: $broadcast)")
                
                // 通知特定事件监听器
                listeners[event.name]?.forEach { listener ->
                    try {
                        listener.onEvent(event)
                    } catch (e: Exception) {
                        logError("Error in event listener for ${event.name}", e)
                    }
                }

                // 如果是广播事件，通知全局监听器
                if (broadcast) {
                    globalListeners.forEach { listener ->
                        try {
                            listener.onEvent(event)
                        } catch (e: Exception) {
                            logError("Error in global event listener for ${event.name}", e)
                        }
                    }
                }
            } catch (e: Exception) {
                logError("Error dispatching event: ${event.name}", e)
            }
        }
    }
    
    /**
     * 异步分发事件
     */
    fun dispatchEventAsync(event: JDXViewEvent, broadcast: Boolean = false, onComplete: (() -> Unit)? = null) {
        scope.launch {
            // dispatchEvent only schedules its own coroutine and returns, so onComplete is
            // launched as a separate coroutine rather than waiting on listener results.
            dispatchEvent(event, broadcast)
            scope.launch { onComplete?.invoke() }
        }
    }
    
    /**
     * 清除所有事件监听器
     */
    fun clearAllListeners() {
        listeners.clear()
        globalListeners.clear()
        logInfo("All event listeners cleared")
    }
    
    /**
     * 清除特定事件类型的监听器
     */
    fun clearListeners(eventType: EventType) {
        val eventName = eventType.name
        listeners.remove(eventName)
        logInfo("Cleared listeners for event: $eventName")
    }
    
    /**
     * 获取事件监听器数量
     */
    fun getListenerCount(eventType: EventType? = null): Int {
        // With a type, counts only that type's listeners; without one, sums every per-type list
        // plus the global list, e.g. 2 CLICK, 1 ERROR and 1 global gives 4.
        return if (eventType != null) {
            listeners[eventType.name]?.size ?: 0
        } else {
            listeners.values.sumOf { it.size } + globalListeners.size
        }
    }
    
    /**
     * 销毁事件总线
     */
    fun destroy() {
        // Cancelling first drops queued dispatch coroutines that have not started, and later
        // launches on the cancelled scope do not run their bodies.
        scope.cancel()
        clearAllListeners()
        logInfo("Event bus destroyed")
    }
    
    /**
     * 日志记录 - 信息级别
     */
    private fun logInfo(message: String) {
        JDXViewLog.i(TAG, message)
    }
    
    /**
     * 日志记录 - 错误级别
     */
    private fun logError(message: String, throwable: Throwable? = null) {
        // The throwable's stack trace is folded into the message text, since only two string
        // arguments are passed to the logger.
        JDXViewLog.e(TAG, if (throwable != null) "$message\n${throwable.stackTraceToString()}" else message)
    }
}
