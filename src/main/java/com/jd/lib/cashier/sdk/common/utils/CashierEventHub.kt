/*
 * Wraps CashierSyncEventBus around a single bus key held in BUS_KEY, so every call goes to one bus
 * instance. onCreate makes a fresh key, and register, sendEvent and unRegister all look the bus up
 * by the current key. onDestroy removes that bus from busMap, marks it destroyed, clears its
 * listeners under its lock, drops cachedInstance and records the key in destroyedKeys. Listeners
 * are matched by eventKey through getActionName. The lambda form also filters on action, while the
 * interface form receives every action. Calling onCreate after onDestroy gives later registrations
 * a new key instead of the destroyed one.
 */
package com.jd.lib.cashier.sdk.common.utils

import android.text.TextUtils
import com.jd.lib.cashier.sdk.core.eventbus.CashierSyncEventBus

object CashierEventHub {
    /**
     * Initialised when the object loads, so the hub works even if onCreate is never called.
     */
    private var BUS_KEY: String =
        CashierSyncEventBus.createKey()

    /**
     * 获取busKey
     */
    @JvmStatic
    fun onCreate() {
        BUS_KEY = CashierSyncEventBus.createKey()
    }

    /**
     * 销毁消息总线
     */
    @JvmStatic
    fun onDestroy() {
        val key = BUS_KEY
        val busMap = CashierSyncEventBus.busMap ?: return
        // The bus is taken out of busMap before its listeners are cleared.
        val bus = busMap.remove(key)
        if (bus != null) {
            // The destroyed flag is set before the lock is taken; the listener list is emptied and
            // nulled inside it.
            bus.destroyed = true
            synchronized(bus) {
                bus.listeners?.clear()
                bus.listeners = null
            }
            // cachedInstance is reset only when a bus was actually found for the key.
            CashierSyncEventBus.cachedInstance = null
        }
        // The key is recorded as destroyed even when no bus was registered under it.
        if (!TextUtils.isEmpty(key)) {
            CashierSyncEventBus.destroyedKeys?.add(key)
        }
    }

    /**
     * 注册指定事件类型的监听
     * @param eventKey 接收事件的标识key，和通知事件的targetKey对应
     * @param actionTask 仅处理指定事件类型，和通知事件的actionTask对应
     * @param onEvent 传递泛型参数，高阶函数，和eventData对应
     */
    @JvmStatic
    fun <T> register(eventKey: String, actionTask: String = "", onEvent: (T) -> Unit) {
        // Each call adds a new listener, so registering the same eventKey twice delivers each
        // event twice.
        CashierSyncEventBus.getInstance(BUS_KEY)
            .addListener(object : CashierSyncEventBus.EventBusListener {
                fun getData(action: String): Any {
                    return ""
                }

                override fun getActionName(): String {
                    return eventKey
                }

                override fun isValid(): Boolean {
                    return true
                }

                override fun onEvent(action: String, data: Any?) {
                    // T is erased at runtime, so this cast only drops null data; the payload type
                    // is not checked here.
                    @Suppress("UNCHECKED_CAST")
                    val eventData = data as? T ?: return
                    // The action must equal actionTask exactly; the default "" matches events
                    // posted through the two-argument sendEvent.
                    if (action == actionTask) {
                        onEvent.invoke(eventData)
                    }
                }
            })
    }

    /**
     * 注册事件监听
     * @param eventKey 接收事件的标识key，和通知事件的targetKey对应
     * @param onEventListener 回调接口，和eventData对应
     */
    @JvmStatic
    fun <T> register(eventKey: String, onEventListener: OnEventBusListener<T>) {
        CashierSyncEventBus.getInstance(BUS_KEY)
            .addListener(object : CashierSyncEventBus.EventBusListener {
                fun getData(action: String): Any {
                    return ""
                }

                override fun getActionName(): String {
                    return eventKey
                }

                override fun isValid(): Boolean {
                    return true
                }

                override fun onEvent(action: String, data: Any?) {
                    @Suppress("UNCHECKED_CAST")
                    val eventData = data as? T ?: return
                    // No action filter: every action posted to this eventKey reaches the listener.
                    onEventListener.onEvent(action, eventData)
                }
            })
    }

    /**
     * 发送事件消息
     * @param eventKey 当前事件的标识key，和接收事件的标识key对应
     * @param data 事件通知
     */
    @JvmStatic
    fun sendEvent(eventKey: String, data: Any?) {
        // Posts with an empty action, which lambda listeners only receive when registered with the
        // default actionTask.
        sendEvent(eventKey, "", data)
    }

    /**
     * 发送事件消息
     * @param eventKey 当前事件的标识key，和接收事件的标识key对应
     * @param action 当前事件的类型，和接收事件的类型对应
     * @param data 事件通知
     */
    @JvmStatic
    fun sendEvent(eventKey: String, action: String, data: Any?) {
        CashierSyncEventBus.getInstance(BUS_KEY)
            .post(eventKey, action, data)
    }

    /**
     * 移除事件监听
     * @param eventKey 接收事件的标识key，和通知事件的targetKey对应
     */
    @JvmStatic
    fun unRegister(eventKey: String?) {
        val cashierSyncEventBus = CashierSyncEventBus.getInstance(BUS_KEY)
        synchronized(cashierSyncEventBus) {
            // Checks and removal run while holding the bus's lock, the same lock onDestroy uses
            // when clearing listeners.
            if (TextUtils.isEmpty(eventKey) || TextUtils.isEmpty(cashierSyncEventBus.busKey)) {
                return
            }
            if (cashierSyncEventBus.listeners == null || cashierSyncEventBus.listeners.isEmpty()) {
                return
            }
            // Only the first listener whose actionName equals eventKey is removed, and the loop
            // returns at once. For example, two registrations for "pay" need two unRegister calls.
            for (i in cashierSyncEventBus.listeners.indices) {
                if (cashierSyncEventBus.listeners[i] == null) {
                    continue
                }
                if (TextUtils.equals(eventKey, cashierSyncEventBus.listeners[i].actionName)) {
                    cashierSyncEventBus.listeners.removeAt(i)
                    return
                }
            }
        }
    }

}
