/*
 * The default onEvent forwards each event to onSimpleEvent, so implementers override only that
 * method.
 */
package com.jd.xview.core

/**
 * 简化的事件监听器接口（更易于使用）
 */
interface SimpleEventListener : JDXViewEventListener {
    override fun onEvent(event: JDXViewEvent) {
        // 默认实现：调用简化方法
        onSimpleEvent(event)
    }
    
    /**
     * 简化的事件处理方法
     */
    fun onSimpleEvent(event: JDXViewEvent)
}
