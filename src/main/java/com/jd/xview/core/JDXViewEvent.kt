package com.jd.xview.core

import com.jd.xview.view.JDXViewUIComponentBaseView

/**
 * JDXView事件数据
 */
data class JDXViewEvent(
    val name: String,
    val receiver: JDXViewUIComponentBaseView? = null,
    val data: Map<String, Any>? = null,
    val broadcast: Boolean = false,
    val timestamp: Long = System.currentTimeMillis()
) {
    // 以事件类型名作为事件名的构造函数
    constructor(
        eventType: EventBus2.EventType,
        receiver: JDXViewUIComponentBaseView? = null,
        data: Map<String, Any>? = null,
        broadcast: Boolean = false,
        timestamp: Long = System.currentTimeMillis()
    ) : this(eventType.name, receiver, data, broadcast, timestamp)
}
