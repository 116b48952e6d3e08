// Stand-in for the hybrid library's biometric (security) bridge plugin: the device's biometric
// check is not part of this build, so every call the page makes is answered with an error
// (not supported) and nothing is verified.
package com.jd.hybrid.plugin.security

import com.jd.xbridge.base.IBridgeCallback
import com.jd.xbridge.base.IBridgePlugin
import com.jd.xbridge.base.IBridgeWebView

class SecurityPlugin : IBridgePlugin {

    companion object {
        var configClass: Class<out ISecurityConfig>? = null
    }

    override fun execute(webView: IBridgeWebView?, method: String?, params: String?, callback: IBridgeCallback?): Boolean {
        callback?.onError("biometric check not supported")
        return true
    }
}
