/*
 * Reads mobile configuration through JDMobileConfig for the bridge. getMobileConfig returns one
 * value chosen by space, configName and key, and getMobileConfigs returns a configName's entries
 * as one JSON object string. The three lookup fields are read before the action is checked, so
 * they are null when params is null, empty or not JSON.
 */
package com.weltetia.app.mall.bundle.joyworkerplugin

import androidx.annotation.Keep
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import org.json.JSONObject

@Keep
class DongMobileConfigPlugin : IDongBridgePlugin {
    override fun execute(
        manager: IDongBridgeManager?,
        action: String,
        params: String?,
        callback: IDongBridgeCallback
    ) {

        val jsonObject =
            params?.takeUnless { it.isEmpty() }?.let { runCatching { JSONObject(it) }.getOrNull() }
        val space = jsonObject?.optString("space")
        val configName = jsonObject?.optString("configName")
        val key = jsonObject?.optString("key")

        when (action) {
            ACTION_GET_MOBILE_CONFIG -> {
                // The looked-up value goes to onSuccess exactly as returned, with no empty check
                // or exception handling, unlike getMobileConfigs.
                val config = JDMobileConfig.getInstance().getConfig(space, configName, key)
                callback.onSuccess(config)

            }
            ACTION_GET_MOBILE_CONFIGS -> {
                try {
                    val result = JDMobileConfig.getInstance().getConfigs(space, configName)

                    // A null or empty map is answered with -1; otherwise each map entry becomes
                    // one key of a JSON object, which is sent as text. Any exception is reported
                    // as -1 with its message.
                    if (result?.isNotEmpty() == true) {
                        callback.onSuccess(JSONObject(result).toString())
                    } else {
                        callback.onError("-1","getConfigs is null")
                    }
                } catch (e: Exception) {
                    callback.onError("-1","error: ${e.message}")
                }
            }
            else -> {
                callback.onError("-2","action not found")
            }
        }

    }

    companion object {
        private const val TAG = "DongMobileConfigPlugin"
        private const val ACTION_GET_MOBILE_CONFIG = "getMobileConfig"
        private const val ACTION_GET_MOBILE_CONFIGS = "getMobileConfigs"
    }

}
