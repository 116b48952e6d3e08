/*
 * A single shared bus takes events from any caller and hands them to subscribers from one consumer
 * coroutine on the main dispatcher. dispatchEvent queues each named event onto an unbounded
 * channel, the loop started in init drains it, and dispatchEventInternal picks the recipients.
 * Subscribers sit in a copy-on-write list, so a subscribe or unsubscribe during delivery does not
 * disturb a pass already iterating. cleanup stops the consumer and drops all subscribers.
 */
package com.jd.xview.event

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

/**
 * 事件总线管理类
 *
 * 基于Java并发和协程实现的事件总线，提供事件订阅、分发和管理功能。
 * 支持事件广播和定向发送。
 *
 * @property instance 单例实例
 * @property scope 协程作用域
 * @property eventChannel 事件通道
 * @property subscribers 订阅者列表
 *
 * 主要功能：
 * - 事件订阅和取消订阅
 * - 事件分发（支持广播和定向发送）
 * - 资源清理
 *
 * @see XViewEvent 事件类
 * @see XViewEventBusProtocol 事件总线协议
 */
@Suppress("UNCHECKED_CAST", "unused")
class XViewEventBus private constructor() {
    companion object {
        /** 单例实例 */
        @Volatile
        private var instance: XViewEventBus? = null

        /** 获取单例实例 */
        fun getInstance(): XViewEventBus {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock makes sure only one instance is ever built.
            return instance ?: synchronized(this) {
                instance ?: XViewEventBus().also { instance = it }
            }
        }

        /**
         * Java静态分发方法
         *
         * @param event 事件对象
         */
        @JvmStatic
        fun dispatchEventStatic(event: XViewEvent) {
            getInstance().dispatchEvent(event)
        }
    }

    /** 协程作用域 */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /** 事件通道 */
    private val eventChannel = Channel<XViewEvent>(Channel.UNLIMITED)

    /** 订阅者列表 */
    private val subscribers = CopyOnWriteArrayList<XViewEventBusProtocol>()

    /**
     * This loop lives as long as the scope; it ends when the scope is cancelled or the channel is
     * closed.
     */
    init {
        // 启动事件处理协程，使用SupervisorJob确保异常不影响其他协程
        scope.launch {
            eventChannel.consumeEach { event ->
                dispatchEventInternal(event)
            }
        }
    }

    /**
     * 订阅事件
     *
     * @param subscriber 订阅者
     */
    fun subscribe(subscriber: XViewEventBusProtocol) {
        // The membership check keeps each subscriber listed at most once, so it gets at most one
        // delivery per broadcast.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber)
        }
    }

    /**
     * 取消订阅
     *
     * @param subscriber 订阅者
     */
    fun unsubscribe(subscriber: XViewEventBusProtocol) {
        subscribers.remove(subscriber)
    }

    /**
     * 发送事件
     *
     * @param event 事件对象
     */
    fun dispatchEvent(event: XViewEvent) {
        // Events without a name are dropped here and never reach any subscriber.
        if (event.name == null) return
        // The send is launched rather than called directly, so callers on any thread return at
        // once.
        scope.launch {
            // 将事件发送到事件通道
            eventChannel.send(event)
        }
    }

    /**
     * 内部事件分发逻辑
     *
     * @param event 事件对象
     */
    private fun dispatchEventInternal(event: XViewEvent) {

        if (event.broadcast) {
            subscribers.forEach { subscriber ->
                if (subscriber.canReceiveEvent(event)) {
                    subscriber.receiveEvent(event)
                }
            }
        } else {
            val receiver = event.receiver
            // If the named receiver declines, for example its canReceiveEvent returns false, the
            // event falls back to every accepting subscriber.
            if (receiver != null && receiver.canReceiveEvent(event)) {
                receiver.receiveEvent(event)
            } else {
                subscribers.forEach { subscriber ->
                    if (subscriber.canReceiveEvent(event)) {
                        subscriber.receiveEvent(event)
                    }
                }
            }
        }

    }

    /**
     * 获取当前订阅者数量
     */
    fun getSubscriberCount(): Int {
        return subscribers.size
    }

    /**
     * 获取所有订阅者列表
     */
    fun getSubscribers(): List<XViewEventBusProtocol> {
        // A copy is returned, so callers cannot change the live list.
        return ArrayList(subscribers)
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        // Cancelling first stops the consumer and any pending sends before the channel is closed.
        scope.cancel()
        eventChannel.close()
        clearSubscribers()
    }

    /**
     * 清空所有订阅者
     */
    fun clearSubscribers() {
        subscribers.clear()
    }
}
