/*
 * Exposes a key-value store to bridge callers, backed by the object that
 * FendaNiaSDK.getGlobalMemoryStore() returns rather than by any field of this plugin. execute
 * handles clear first, then parses params as a JSON object holding key and, for puts, value, and
 * dispatches on the action to typed get, put and remove calls. Get actions reply with the stored
 * value, while put and remove actions reply "ok" after the switch. Values larger than the
 * configured limit are still stored; they are only logged and reported through FendaNiaException.
 */
package com.weltetia.app.mall.bundle.joyworkerplugin

import androidx.annotation.Keep

import com.jd.lib.annotation.DongBridge as DongBridgeRegister
import com.weltetia.app.mall.bundle.joyworkerplugin.utils.FendaNiaException
import com.weltetia.fendania.FendaNiaSDK
import com.weltetia.fendania.adapter.ConfigAdapter
import com.weltetia.fendania.adapter.DWAdapterManager
import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import com.weltetia.fendania.utils.DWLog

import org.json.JSONObject

@DongBridgeRegister(plugin = "DongGlobalMemoryPlugin", desc = "全局内存插件")
@Keep
class DongGlobalMemoryPlugin : IDongBridgePlugin {
    companion object {
        private const val TAG: String = "DongGlobalMemoryPlugin"
    }

    override fun execute(manager: IDongBridgeManager?, action: String, params: String?, callback: IDongBridgeCallback) {
        // clear is checked before params, so it works when params is null or empty.
        if ("clear" == action) {
            FendaNiaSDK.getGlobalMemoryStore().clear() //全局共享
            callback.onSuccess("ok")
            return
        }
        if (params.isNullOrEmpty()) {
            callback.onError("-3", "params is empty!")
            return
        }
        // Any parse failure is turned into null and reported as code -3. That includes a JSON
        // array or plain text.
        val jsonObject: JSONObject? = try {
            JSONObject(params)
        } catch (e: Throwable) {
            null
        }
        if (null == jsonObject) {
            callback.onError("-3", "params parse error!")
            return
        }
        // optString gives an empty string when key is missing, so the isNullOrEmpty checks below
        // also reject an absent key. opt gives null for a missing value.
        val key = jsonObject.optString("key")
        val value = jsonObject.opt("value")
        // The limit is memoryMaxAllowedSize from the config adapter, or 10 * 1024 = 10240 when no
        // adapter is found. It is read on every call, including gets and removeItem.
        val maxSize = (DWAdapterManager.getAdapter("FendaNiaConfigAdapter") as ConfigAdapter?)
            ?.getConfigIntValue("memoryMaxAllowedSize", 10 * 1024) ?: (10 * 1024)
        when (action) {
            "getString" -> {
                if (key.isNullOrEmpty()) { //全局共享
                    callback.onError("-3", "key is empty!")
                    return
                }
                // A key with no entry still gets onSuccess, and the reply carries whatever
                // getString returns for it.
                callback.onSuccess(FendaNiaSDK.getGlobalMemoryStore().getString(key))
                return
            }

            "putString" -> {
                if (key.isNullOrEmpty() || value !is String) { //全局共享
                    callback.onError("-3", "key or value(string) invalid!")
                    return
                }
                // The size is a character count. With the default limit, a 10241-character string
                // triggers the warning and a 10240-character one does not, and the store call
                // below runs either way.
                val serializedSize = value.length
                if (serializedSize > maxSize) {
                    val warnMsg = "putString size exceeds size=$serializedSize: key=$key"
                    DWLog.w(TAG, warnMsg)
                    FendaNiaException.report(manager?.moduleId, TAG, warnMsg)
                }
                FendaNiaSDK.getGlobalMemoryStore().putString(key, value) //全局共享
            }

            "getNumber" -> {
                if (key.isNullOrEmpty()) {
                    callback.onError("-3", "key is empty!")
                    return
                }
                callback.onSuccess(FendaNiaSDK.getGlobalMemoryStore().getNumber(key))
                return
            }

            "putNumber" -> {
                // The check follows the parsed JSON type: "5" in quotes is a String and is
                // rejected here, while an unquoted 5 passes as a Number.
                if (key.isNullOrEmpty() || value !is Number) { //全局共享
                    callback.onError("-3", "key or value(number) invalid!")
                    return
                }
                FendaNiaSDK.getGlobalMemoryStore().putNumber(key, value)
            }

            "getBoolean" -> {
                if (key.isNullOrEmpty()) {
                    callback.onError("-3", "key is empty!")
                    return
                }
                callback.onSuccess(FendaNiaSDK.getGlobalMemoryStore().getBoolean(key))
                return
            }

            "putBoolean" -> {
                if (key.isNullOrEmpty() || value !is Boolean) { //全局共享
                    callback.onError("-3", "key or value(boolean) invalid!")
                    return
                }
                FendaNiaSDK.getGlobalMemoryStore().putBoolean(key, value)
            }

            "getObject" -> {
                if (key.isNullOrEmpty()) {
                    callback.onError("-3", "key is empty!")
                    return
                }
                callback.onSuccess(FendaNiaSDK.getGlobalMemoryStore().getObject(key))
                return
            }

            "putObject" -> {
                // Any non-null value passes this check, including strings, numbers and booleans,
                // not only objects or arrays.
                if (key.isNullOrEmpty() || value == null) { //全局共享
                    callback.onError("-3", "key or value(object) invalid!")
                    return
                }
                // serializedSize 仅用于日志；JSONObject.wrap 可能抛异常，故包 try/catch
                try {
                    (JSONObject.wrap(value))?.toString()?.let { serialized ->
                        val serializedSize = serialized.length
                        // Here the size is the length of the wrapped value's JSON text, which
                        // includes quotes and punctuation.
                        if (serializedSize > maxSize) {
                            val warnMsg = "putObject: key=$key serializedSize=$serializedSize exceeds limit $maxSize"
                            DWLog.w(TAG, warnMsg)
                            FendaNiaException.report(manager?.moduleId, TAG, warnMsg)
                        }
                    }
                } catch (e: Exception) {
                    // ignore: 大小检测失败不应阻止 putObject 继续执行
                }
                // Runs whether the size check above warned, passed or threw.
                FendaNiaSDK.getGlobalMemoryStore().putObject(key, value)
            }

            "removeItem" -> {
                if (key.isNullOrEmpty()) { //全局共享
                    callback.onError("-3", "key is empty!")
                    return
                }
                // The reply below is "ok" whether or not the key was present.
                FendaNiaSDK.getGlobalMemoryStore().removeItem(key)
            }

            else -> {
                // Unknown actions are rejected only after params are parsed, so an unknown action
                // with empty params gets -3, not -2.
                callback.onError("-2", "action not found")
                return
            }
        }
        // Every branch that does not return early reaches this line. Put and remove reply only
        // here, while get branches send their value and return before arriving.
        callback.onSuccess("ok")
    }
}
