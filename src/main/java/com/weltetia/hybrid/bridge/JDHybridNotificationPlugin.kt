/*
 * Lets a web page subscribe to named app notifications and receive them as "AppEvent" dispatches
 * on the bridge web view. execute handles register and unregister calls whose JSON params carry
 * id, name and type. Type 1 listens on the EventBus, type 2 on a LocalBroadcastManager receiver,
 * and type 3 on a receiver registered with the web view's activity. registrationMap tracks
 * listener ids per name, and receiverMap keeps one shared receiver per name whose local flag later
 * registrations must match. EventBus events and broadcasts both end in notifyCallback, and destroy
 * unregisters receivers and the EventBus subscription and clears both maps.
 */
package com.weltetia.hybrid.bridge

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.core.graphics.Api33Receivers
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jd.hybrid.bridge.util.BridgeUtils
import com.jd.xbridge.annotation.Actions
import com.jd.xbridge.base.Destroyable
import com.jd.xbridge.base.IBridgeCallback
import com.jd.xbridge.base.IBridgeErrorCallback
import com.jd.xbridge.base.IBridgePlugin
import com.jd.xbridge.base.IBridgeWebView
import com.weltetia.cleanmvp.common.BaseEvent
import com.weltetia.common.BaseApplication
import com.weltetia.common.web.util.ConfigUtil
import de.greenrobot.event.EventBus
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * These two method names are the ones execute handles, and the companion constants REGISTER and
 * UN_REGISTER compare against the same strings.
 */
@Actions("register", "unregister")
class JDHybridNotificationPlugin : IBridgePlugin,Destroyable {
    /**
     * Holds the web view from the last call that passed validation. notifyCallback dispatches to
     * it, and destroy uses it to find the activity for unregistering, so a call from another web
     * view replaces the target.
     */
    private var bridgeWebView: IBridgeWebView? = null

    /**
     * Read once at construction; when false, execute rejects every call and notifyCallback sends
     * nothing.
     */
    private val notificationPluginSwitch = ConfigUtil.getBoolean("notificationPluginSwitch", true)

    //存放监听id
    private val registrationMap = ConcurrentHashMap<String, MutableSet<String>>()

    //存放广播id和接受者
    private val receiverMap = ConcurrentHashMap<String, NotificationBroadcastReceiver>()

    /**
     * Created lazily on the first new type 2 receiver; while it is null, the local unregister
     * calls are skipped.
     */
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Returns true for register and unregister, with errors reported only through the callback,
     * and false for any other method. Disabled switch, empty params, unparseable JSON, or an empty
     * id or name are all rejected before the method is checked.
     */
    override fun execute(
        webView: IBridgeWebView?,
        method: String?,
        params: String?,
        callback: IBridgeCallback?
    ): Boolean {
        if (!notificationPluginSwitch) {
            callback?.onError("exception： notificationPluginSwitch = false")
            return true
        }
        if (params == null || params.isEmpty()) {
            callback?.onError("exception： params is null")
            return true
        }
        val jsonObject = try {
            JSONObject(params)
        } catch (e: Exception) {
            callback?.onError("exception： params is invalid")
            return true
        }
        val id = jsonObject.optString("id")//监听id
        val name = jsonObject.optString("name")//广播名称
        var type = jsonObject.optString("type")//广播类型
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            callback?.onError("exception： id or name is null")
            return true
        }
        // Stored before the method branch, so even a register refused as a duplicate updates the
        // dispatch target.
        bridgeWebView = webView
        if (REGISTER == method) {
            var idSet: MutableSet<String>? = registrationMap[name]
            if (idSet == null) {
                idSet = LinkedHashSet()
                // If another thread inserted a set for this name first, putIfAbsent returns it and
                // that set is used instead, so ids are not split across two sets.
                registrationMap.putIfAbsent(name, idSet)?.let {
                    idSet = it
                }
            }
            // The same id under the same name is refused; an IBridgeErrorCallback also receives
            // errorCode "-1" in its info object.
            if (idSet!!.contains(id)) {
                if (callback is IBridgeErrorCallback) {
                    val infoJo = JSONObject()
                    infoJo.put("errorCode", "-1")
                    callback.onError(
                        "ID:$id is already registered",
                        infoJo
                    )
                } else callback?.onError("ID:$id is already registered")
                return true
            }
            // A missing type means EventBus delivery.
            if (TextUtils.isEmpty(type)) type = "1"
            when (type) {
                "1" -> {
                    try {
                        // One EventBus subscription serves every type 1 name; notifyCallback later
                        // filters events by name.
                        if (!EventBus.getDefault().isRegistered(this)) {
                            EventBus.getDefault().register(this)
                        }
                        // The id is added only after the subscription step, so if register throws,
                        // no id is recorded.
                        idSet!!.add(id)
                        callback?.onSuccess("register success id :$id")
                    } catch (e: Exception) {
                        callback?.onError("register exception:$e")
                    }
                }
                "2" -> {
                    try {
                        // Receivers are shared per name. The first type 2 registration creates and
                        // registers one, later ones only add ids, and a name already bound to an
                        // activity receiver is refused.
                        val receiver = receiverMap[name]
                        if (receiver == null) {
                            val receiverEvent = NotificationBroadcastReceiver(this)
                            // Marks the receiver for LocalBroadcastManager, which decides how it
                            // is unregistered and which types may reuse it.
                            receiverEvent.isLocal = true
                            receiverMap[name] = receiverEvent //动态的广播注册保存到集合
                            if (localBroadcastManager == null) {
                                localBroadcastManager = LocalBroadcastManager.getInstance(
                                    BaseApplication.getInstance().baseContext
                                )
                            }
                            localBroadcastManager?.registerReceiver(
                                receiverEvent,
                                IntentFilter(name)
                            )
                            idSet!!.add(id)
                            callback?.onSuccess("register success id :$id")
                        } else {
                            if (!receiver.isLocal) {
                                callback?.onError("This broadcast type is different from the originally registered type")
                            } else {
                                idSet!!.add(id)
                                callback?.onSuccess("register success id :$id")
                            }
                        }
                    } catch (e: Exception) {
                        callback?.onError("register exception:$e")
                    }
                }
                "3" -> {
                    try {
                        val receiver = receiverMap[name]
                        if (receiver == null) {
                            // Type 3 needs an activity resolved from the web view's view; without
                            // one, nothing is registered and no id is added.
                            val currentActivity:Activity? = BridgeUtils.getActivity(webView?.view)
                            if (currentActivity == null) {
                                callback?.onError("register exception: activity is null")
                                return true
                            }
                            val receiverEvent = NotificationBroadcastReceiver(this)
                            receiverMap[name] = receiverEvent //动态的广播注册保存到集合
                            // On API 33 and above the receiver is registered as not exported;
                            // older versions use the plain registerReceiver.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                Api33Receivers.registerNotExported(
                                    currentActivity, receiverEvent,
                                    IntentFilter(name)
                                )
                            } else {
                                currentActivity.registerReceiver(
                                    receiverEvent,
                                    IntentFilter(name)
                                )
                            }
                            idSet!!.add(id)
                            callback?.onSuccess("register success id :$id")
                        } else {
                            // A local receiver already registered under this name cannot be reused
                            // by an activity-receiver request.
                            if (receiver.isLocal) {
                                callback?.onError("This broadcast type is different from the originally registered type")
                            } else {
                                idSet!!.add(id)
                                callback?.onSuccess("register success id :$id")
                            }
                        }
                    } catch (e: Exception) {
                        callback?.onError("register exception:$e")
                    }
                }
                else -> {
                    // Any other type, for example "4", reports an error and adds no id.
                    callback?.onError("register type :${type}Not found")
                }
            }
            registrationMap.toString()
            receiverMap.toString()
            return true
        } else if (UN_REGISTER == method) {
            try {
                val idSet = registrationMap[name]
                // The receiver is removed only when the last id for a name goes. With ids a and b
                // on one name, removing a keeps the receiver, and removing b unregisters it. Type
                // 1 names have no receiverMap entry, so their EventBus subscription stays until
                // destroy.
                if (idSet != null && idSet.contains(id)) {
                    idSet.remove(id)
                    if (idSet.isEmpty()) {
                        registrationMap.remove(name)
                        receiverMap[name]?.let { receiver ->
                            if (receiver.isLocal) {
                                localBroadcastManager?.unregisterReceiver(receiver)
                            } else {
                                // The activity is looked up from the current call's web view, not
                                // from the one used when registering.
                                val currentActivity:Activity? = BridgeUtils.getActivity(webView?.view)
                                currentActivity?.unregisterReceiver(receiver)
                            }
                            receiverMap.remove(name)
                        }
                    }
                    registrationMap.toString()
                    callback?.onSuccess("unregister success id :$id")
                } else {
                    callback?.onError("unregister id :$id Not found")
                }
            } catch (e: Exception) {
                callback?.onError("unregister exception:$e")
            }
            return true
        }
        return false
    }

    override fun destroy() {
        try {
            // Each receiver is unregistered in its own try, so one failure does not stop the rest,
            // and it is removed through the iterator either way.
            val iterator = receiverMap.entries.iterator()
            while (iterator.hasNext()) {
                val value = iterator.next().value
                try {
                    if (value.isLocal) {
                        localBroadcastManager?.unregisterReceiver(value)
                    } else {
                        val currentActivity:Activity? = BridgeUtils.getActivity(bridgeWebView?.view)
                        currentActivity?.unregisterReceiver(value)
                    }
                } catch (e: Exception) {
                }
                iterator.remove()
            }
        } catch (e: Exception) {
        }
        try {
            registrationMap.clear()
            // With the switch true, unregister is called only when subscribed; with it false,
            // unregister is called unconditionally and any exception is swallowed.
            var unregister = ConfigUtil.getBoolean("EventBusUnregisterSwitch", true)
            if (!unregister || EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }

        } catch (e: Exception) {
        }
        registrationMap.size
        receiverMap.size
    }

    /**
     * EventBus delivers each posted BaseEvent here on the main thread, and the event's type serves
     * as the notification name.
     */
    fun onEventMainThread(event: BaseEvent) {
        notifyCallback(event.type, event.bundle)
    }

    /**
     * Sends a payload of {"name": name, "data": bundle as JSON} only when the name has an entry in
     * registrationMap. Exceptions are swallowed, so a failed dispatch never reaches the sender.
     */
    private fun notifyCallback(name: String?, bundle: Bundle?) {
        try {
            if (!notificationPluginSwitch) return
            if (bridgeWebView == null) return
            // Keys are unique, so an event dispatches at most once, however many ids are
            // registered under its name.
            for ((key) in registrationMap) {
                if (key == name) {
                    val data = bundleToJsonString(bundle)
                    val info = JSONObject()
                    info.put("name", name)
                    info.put("data", data)
                    BridgeUtils.dispatchEvent(bridgeWebView!!,"AppEvent",info)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Strings, Ints, Longs, Doubles, Floats and Booleans are kept as they are, Maps become
     * JSONObject, Lists become JSONArray, other values become their toString, and null values are
     * skipped. For example, a Bundle with count=3, tags=["a"] and extra=null gives
     * {"count":3,"tags":["a"]}.
     */
    private fun bundleToJsonString(bundle: Bundle?): JSONObject {
        val json = JSONObject()
        if (bundle == null) return json
        for (key in bundle.keySet()) {
            val val_ = bundle[key] ?: continue
            if (val_ is String || val_ is Int || val_ is Long || val_ is Double || val_ is Float || val_ is Boolean) {
                json.put(key, val_)
            } else if (val_ is Map<*, *>) {
                json.put(key, JSONObject(val_))
            } else if (val_ is List<*>) {
                json.put(key, JSONArray(val_))
            } else {
                json.put(key, val_.toString())
            }
        }
        return json
    }

    /**
     * Forwards the intent action as the notification name and the extras as data to the owning
     * plugin; a null intent is ignored.
     */
    class NotificationBroadcastReceiver(plugin: JDHybridNotificationPlugin) :
        BroadcastReceiver() {
        private var notificationPlugin: JDHybridNotificationPlugin? = plugin
        /**
         * True only for type 2 receivers, which are unregistered through LocalBroadcastManager;
         * false ones go through the activity.
         */
        var isLocal = false
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                notificationPlugin?.notifyCallback(intent.action, intent.extras)
            }
        }
    }

    companion object {
        const val TAG = "JDHybridNotificationPlugin"
        const val REGISTER = "register" //注册监听
        const val UN_REGISTER = "unregister" //取消注册监听
    }

}
