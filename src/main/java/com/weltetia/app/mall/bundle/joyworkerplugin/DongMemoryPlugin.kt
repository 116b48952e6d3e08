/*
 * Gives each plugin instance its own key-value store: memoryStore is created with the instance,
 * every action reads or writes only that store, and destroy clears it. execute treats clear as
 * needing no params. For other actions it parses params as a JSON object with key and value and
 * dispatches typed get, put and remove actions. Gets reply with the stored value, and puts and
 * removes reply "ok". Oversized strings and objects are still stored after a warning log and a
 * FendaNiaException report, using a limit read from the config adapter.
 */
package com.weltetia.app.mall.bundle.joyworkerplugin

import androidx.annotation.Keep

import com.jd.lib.annotation.DongBridge as DongBridgeRegister
import com.weltetia.app.mall.bundle.joyworkerplugin.utils.FendaNiaException
import com.weltetia.fendania.DWMemoryStore
import com.weltetia.fendania.adapter.ConfigAdapter
import com.weltetia.fendania.adapter.DWAdapterManager
import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.fendania.bridge.base.IDongBridgeDestroyable
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import com.weltetia.fendania.utils.DWLog

import org.json.JSONObject

@DongBridgeRegister(plugin = "DongMemoryPlugin", desc = "内存插件")
@Keep
class DongMemoryPlugin : IDongBridgePlugin, IDongBridgeDestroyable {
    companion object {
        private const val TAG: String = "DongMemoryPlugin"
    }

    /**
     * Created with this plugin object, so two plugin instances never share entries through this
     * field.
     */
    private val memoryStore = DWMemoryStore()

    override fun execute(manager: IDongBridgeManager?, action: String, params: String?, callback: IDongBridgeCallback) {
        if ("clear" == action) { //非全局共享
            memoryStore.clear()
            callback.onSuccess("ok")
            return
        }
        // Every action except clear needs non-empty params, including get and removeItem, which
        // use only key.
        if (params.isNullOrEmpty()) {
            callback.onError("-3", "params is empty!")
            return
        }
        // Text that is not a JSON object, such as an array, becomes null here and is answered with
        // -3.
        val jsonObject: JSONObject? = try {
            JSONObject(params)
        } catch (e: Throwable) {
            null
        }
        if (null == jsonObject) {
            callback.onError("-3", "params parse error!")
            return
        }
        // A missing key yields an empty string and is rejected by each branch's check. A missing
        // value yields null.
        val key = jsonObject.optString("key")
        val value = jsonObject.opt("value")
        // 10 * 1024 is passed as the fallback to getConfigIntValue and is also used when no
        // ConfigAdapter is registered under that name.
        val maxSize = (DWAdapterManager.getAdapter("FendaNiaConfigAdapter") as ConfigAdapter?)
            ?.getConfigIntValue("memoryMaxAllowedSize", 10 * 1024) ?: (10 * 1024)
        when (action) {
            "getString" -> {
                if (key.isNullOrEmpty()) { //非全局共享
                    callback.onError("-3", "key is empty!")
                    return
                }
                callback.onSuccess(memoryStore.getString(key))
                return
            }

            "putString" -> {
                if (key.isNullOrEmpty() || value !is String) { //非全局共享
                    callback.onError("-3", "key or value(string) invalid!")
                    return
                }
                // The size is a character count checked against maxSize. With the default of
                // 10240, a 10241-character string is logged and reported, then stored anyway.
                val serializedSize = value.length
                if (serializedSize > maxSize) {
                    val warnMsg = "putString size exceeds size=$serializedSize: key=$key"
                    DWLog.w(TAG, warnMsg)
                    FendaNiaException.report(manager?.moduleId, TAG, warnMsg)
                }
                memoryStore.putString(key, value)
            }

            "getNumber" -> {
                if (key.isNullOrEmpty()) { //非全局共享
                    callback.onError("-3", "key is empty!")
                    return
                }
                callback.onSuccess(memoryStore.getNumber(key))
                return
            }

            "putNumber" -> {
                // Only an unquoted JSON number passes; a quoted "5" arrives as a String and is
                // rejected.
                if (key.isNullOrEmpty() || value !is Number) { //非全局共享
                    callback.onError("-3", "key or value(number) invalid!")
                    return
                }
                memoryStore.putNumber(key, value)
            }

            "getBoolean" -> {
                if (key.isNullOrEmpty()) { //非全局共享
                    callback.onError("-3", "key is empty!")
                    return
                }
                callback.onSuccess(memoryStore.getBoolean(key))
                return
            }

            "putBoolean" -> {
                // The string "true" is a String, not a Boolean, so it fails this check.
                if (key.isNullOrEmpty() || value !is Boolean) { //非全局共享
                    callback.onError("-3", "key or value(boolean) invalid!")
                    return
                }
                memoryStore.putBoolean(key, value)
            }

            "getObject" -> {
                if (key.isNullOrEmpty()) { //非全局共享
                    callback.onError("-3", "key is empty!")
                    return
                }
                callback.onSuccess(memoryStore.getObject(key))
                return
            }

            "putObject" -> {
                // Strings, numbers and booleans also pass here; only a missing value or an empty
                // key is refused.
                if (key.isNullOrEmpty() || value == null) { //非全局共享
                    callback.onError("-3", "key or value(object) invalid!")
                    return
                }
                // serializedSize 仅用于日志；JSONObject.wrap 可能抛异常，故包 try/catch
                try {
                    (JSONObject.wrap(value))?.toString()?.let { serialized ->
                        val serializedSize = serialized.length
                        // The size here counts the characters of the value's JSON text, not its
                        // stored form.
                        if (serializedSize > maxSize) {
                            val warnMsg = "putObject: key=$key serializedSize=$serializedSize exceeds limit $maxSize"
                            DWLog.w(TAG, warnMsg)
                            FendaNiaException.report(manager?.moduleId, TAG, warnMsg)
                        }
                    }
                } catch (_: Exception) {
                    // ignore: 大小检测失败不应阻止 putObject 继续执行
                }
                // Stored even when the size check warned or threw.
                memoryStore.putObject(key, value)
            }

            "removeItem" -> {
                if (key.isNullOrEmpty()) { //非全局共享
                    callback.onError("-3", "key is empty!")
                    return
                }
                // The "ok" reply below follows whether or not the key existed.
                memoryStore.removeItem(key)
            }

            else -> {
                // Reached only after params parse, so an unknown action with empty params gets -3
                // instead.
                callback.onError("-2", "action not found")
                return
            }
        }
        // Shared reply for every branch that didn't return. The get branches return after
        // replying with their value.
        callback.onSuccess("ok")
    }

    /**
     * Empties this instance's store. Any later execute call on the same object starts from an
     * empty store.
     */
    override fun destroy() {
        memoryStore.clear()
    }
}
