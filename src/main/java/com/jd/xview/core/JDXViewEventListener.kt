/*
 * Single-method callback contract for receiving JDXViewEvent objects.
 */
package com.jd.xview.core

/**
 * JDXView 事件监听器接口
 */
interface JDXViewEventListener {
    fun onEvent(event: JDXViewEvent)
}
