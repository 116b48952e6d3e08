/*
 * Passes a JDXViewEvent straight to a SimpleEventListener; forwardSimpleEvent and
 * notifySimpleEvent both end in the same single onSimpleEvent call.
 */
package com.jd.xview.core

/**
 * 简单事件通知器
 */
object SimpleEventNotifier {
    
    /**
     * 通知事件回调
     */
    fun notifySimpleEvent(
        listener: SimpleEventListener,
        event: JDXViewEvent
    ) {
        listener.onSimpleEvent(event)
    }
    
    /**
     * 转发事件到具体监听器
     */
    fun forwardSimpleEvent(
        listener: SimpleEventListener,
        event: JDXViewEvent
    ) {
        notifySimpleEvent(listener, event)
    }
}
