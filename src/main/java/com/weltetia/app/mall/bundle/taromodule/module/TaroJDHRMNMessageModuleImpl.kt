/*
 * Connects native EventBus events to script callbacks. `on` and `once` add callbacks to a map from
 * event name to a copy-on-write list, and `off` removes them. The EventBus subscription is
 * registered when the first entry is added to an empty map and dropped when the map empties again.
 * For each `TaroEvent`, `onEvent` passes the event's type and its bundle's "params" string to
 * `triggerEvent`, which calls every listener registered for that type and then removes the
 * one-shot listeners. Map changes and the register/unregister checks run together under the write
 * lock.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDHRMNMessageModule
import com.weltetia.app.mall.bundle.taromodule.utils.TaroEvent
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroCallback
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule
import android.util.Log

import de.greenrobot.event.EventBus

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class TaroJDHRMNMessageModuleImpl(val context: TaroContext) : TaroModule(context),
    TaroJDHRMNMessageModule {
    companion object {
        private const val TAG = "TaroJDHRMNMessageModuleImpl"
    }

    // 使用CopyOnWriteArrayList提高线程安全性
    private val eventListenersMap =
        ConcurrentHashMap<String, CopyOnWriteArrayList<EventListener2>>()

    // 使用ReadWriteLock控制对监听器表的访问
    private val rwLock = ReentrantReadWriteLock()

    /**
     * Data-class equality compares eventName, callback and isOnce, so `removeAll(onceListeners)`
     * in `triggerEvent` removes every entry equal to a fired one-shot listener.
     */
    data class EventListener2(
        val eventName: String,
        val callback: TaroCallback,
        val isOnce: Boolean = false
    ) {
        override fun toString(): String =
            "EventListener(eventName=$eventName, callback=$callback, isOnce=$isOnce)"
    }

    override fun getName(): String {
        return "JDHRMNMessage"
    }

    /**
     * 取消之前注册的监听
     */
    override fun off(eventName: String?, callback: TaroCallback?, promise: TaroPromise?) {
        // With a null promise, invalid input is ignored without any signal.
        if (eventName.isNullOrEmpty() || callback == null) {
            promise?.reject("eventName or callback is null")
            return
        }

        rwLock.write {
            // Removes both persistent and one-shot entries for this callback, matched by the
            // callback's `equals`.
            eventListenersMap[eventName]?.removeAll { listener ->
                listener.callback == callback
            }

            // 清理空的事件列表
            if (eventListenersMap[eventName]?.isEmpty() == true) {
                eventListenersMap.remove(eventName)
            }
            // Once no event names remain, the module unsubscribes so it no longer receives events;
            // `on`/`once` subscribe again before adding to an empty map.
            if (eventListenersMap.isEmpty()) {
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this)
                }
            }
        }

        // Resolves even when nothing matched, such as `off` for a name that was never registered.
        promise?.resolve()
    }

    /**
     * 监听原生事件
     */
    override fun on(eventName: String?, callback: TaroCallback?, promise: TaroPromise?) {
        if (eventName.isNullOrEmpty() || callback == null) {
            promise?.reject("eventName or callback is null")
            return
        }

        rwLock.write {
            // Checked before the insert because the map is about to become non-empty; holding the
            // write lock keeps this paired with the unregister in `off`.
            if (eventListenersMap.isEmpty()) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this)
                }
            }

            // 使用ConcurrentHashMap的putIfAbsent避免竞态条件
            val listeners = eventListenersMap.getOrPut(eventName) {
                CopyOnWriteArrayList()
            }

            // 检查是否已存在相同的监听器
            val existingListener = listeners.find {
                // Only persistent entries are checked for duplicates. For example, `once(a, cb)`
                // followed by `on(a, cb)` leaves two entries, so the next "a" event calls cb twice
                // and then drops the one-shot entry.
                it.callback == callback && !it.isOnce
            }

            if (existingListener == null) {
                listeners.add(
                    EventListener2(
                        eventName = eventName,
                        callback = callback,
                        isOnce = false
                    )
                )
            }
        }

        promise?.resolve()
    }

    /**
     * 监听一次事件
     */
    override fun once(eventName: String?, callback: TaroCallback?, promise: TaroPromise?) {
        if (eventName.isNullOrEmpty() || callback == null) {
            promise?.reject("eventName or callback is null")
            return
        }

        rwLock.write {
            if (eventListenersMap.isEmpty()) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this)
                }
            }

            val listeners = eventListenersMap.getOrPut(eventName) {
                CopyOnWriteArrayList()
            }

            // 检查是否已存在相同的监听器
            val existingListener = listeners.find {
                // The mirror of `on`: repeated `once` calls with one callback keep a single
                // one-shot entry, but that entry can coexist with a persistent one.
                it.callback == callback && it.isOnce
            }

            if (existingListener == null) {
                listeners.add(
                    EventListener2(
                        eventName = eventName,
                        callback = callback,
                        isOnce = true
                    )
                )
            }
        }

        promise?.resolve()
    }

    /**
     * The map is cleared under the lock, and unregistering happens after the lock is released.
     */
    override fun onDestroy() {
        rwLock.write {
            eventListenersMap.clear()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * `toList` takes a snapshot under the read lock, and callbacks run after the lock is released.
     * A read-lock holder cannot acquire the write lock, so a callback that called `on` or `off`
     * while it was held would block. Listeners added during dispatch are not called for this
     * event.
     */
    private fun triggerEvent(eventName: String, params: String?) {
        // 使用读锁进行查找
        val listeners = rwLock.read {
            eventListenersMap[eventName]?.toList() ?: emptyList()
        }

        if (listeners.isEmpty()) return

        val onceListeners = mutableListOf<EventListener2>()
        
        listeners.forEach { listener ->
            try {
                val map = TaroMap.createWritableMap()
                map.putString("eventName", eventName)
                // A one-shot listener is queued for removal before its callback runs, so it is
                // removed even if the callback throws.
                if (listener.isOnce) {
                    onceListeners.add(listener)
                }
                // `params` may be null when the bundle or its "params" key is missing.
                listener.callback(params)
            } catch (e: Exception) {
                Log.e(TAG, "listener callback failed for event $eventName", e)
            }
        }
        
        // 如果有一次性监听器需要移除，使用写锁
        if (onceListeners.isNotEmpty()) {
            rwLock.write {
                // The name's list may already be gone if `off` removed it during dispatch; `let`
                // then skips the removal.
                eventListenersMap[eventName]?.let { eventListeners ->
                    eventListeners.removeAll(onceListeners)
                    
                    if (eventListeners.isEmpty()) {
                        eventListenersMap.remove(eventName)
                    }
                }
                // Same rule as in `off`: removing the last one-shot listener for the last name
                // also ends the EventBus subscription.
                if (eventListenersMap.isEmpty()) {
                    if (EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().unregister(this)
                    }
                }
            }
        }
    }

    /**
     * Found by name by the greenrobot EventBus `register` call, and called for each posted
     * `TaroEvent` while the module is registered.
     */
    fun onEvent(event: TaroEvent?) {
        event ?: return
        
        val eventName = event.type!!
        val params = event.bundle?.getString("params")

        triggerEvent(eventName, params)
    }
}
