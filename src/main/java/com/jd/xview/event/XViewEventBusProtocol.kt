package com.jd.xview.event

/**
 * 事件总线协议接口
 *
 * 定义事件总线的基本行为规范，包括事件接收判断、接收处理和广播成员管理。
 * 实现该接口的类可以将自身作为事件总线的订阅者，接收和处理事件。
 */
interface XViewEventBusProtocol {
    /**
     * 事件广播成员
     *
     * @return List<XViewEventBusProtocol> 需要接收广播事件的成员列表
     */
    fun getEventBroadcastMembers(): List<XViewEventBusProtocol>

    /**
     * 判断是否可以接收指定事件
     *
     * @param event 需要判断的事件对象
     * @return Boolean 是否可以接收该事件
     */
    fun canReceiveEvent(event: XViewEvent): Boolean

    /**
     * 接收并处理事件
     *
     * @param event 需要处理的事件对象
     */
    fun receiveEvent(event: XViewEvent)
}
