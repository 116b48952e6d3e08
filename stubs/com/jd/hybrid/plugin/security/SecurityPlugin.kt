// Stand-in for the biometric (fingerprint) plugin of web pages: this build has no biometric
// service, so "getFingerInfo" answers the page's callback that biometrics are not available.
package com.jd.hybrid.plugin.security

import com.jd.hybrid.bridge.util.BridgeUtils
import com.jd.xbridge.base.IBridgeCallback
import com.jd.xbridge.base.IBridgePlugin
import com.jd.xbridge.base.IBridgeWebView
import org.json.JSONObject

class SecurityPlugin : IBridgePlugin {

    companion object {
        var configClass: Class<out ISecurityConfig>? = null
    }

    override fun execute(webView: IBridgeWebView?, action: String?, params: String?, callback: IBridgeCallback?): Boolean {
        if (action != "getFingerInfo") {
            return false
        }
        val result = JSONObject()
        result.put("status", "-1")
        result.put("msg", "biometrics not available")
        if (!params.isNullOrEmpty()) {
            BridgeUtils.callbackToWeb(webView, params, result.toString(), false)
        }
        callback?.onError("biometrics not available")
        return true
    }
}
