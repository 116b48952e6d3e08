/*
 * Delivers a JSON result to a page's window callback by loading a javascript: URL in the bridge
 * web view.
 */
package com.jd.hybrid.bridge.util

import com.weltetia.fendania.bridge.utils.DongBridgeUtils
import com.jd.xbridge.XBridgeManager
import com.jd.xbridge.base.IBridgeWebView

internal class EvaluateJsCallbackLambda (
    private val serialize: Boolean,
    private val jsonString: String,
    private val webView: IBridgeWebView?,
    private val callback: String
) {

   fun invoke () {
       val callbackResult = if (serialize) {
           DongBridgeUtils.string2JsStr(jsonString)
       } else {
           jsonString
       }
       // The generated script calls the function only if window defines it; with a null web view
       // nothing is loaded.
       webView?.loadUrl("javascript:window." + callback + " && window." + callback + "('" + callbackResult + "')")
       XBridgeManager.getWebDebug()
   }
}
