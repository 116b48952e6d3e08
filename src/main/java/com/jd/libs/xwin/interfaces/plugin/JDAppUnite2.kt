/*
 * Bridges the JDAppUnite JavaScript object to native plugins. Each call becomes a plugin name, an
 * action name and a string payload, which are handed to the bound view's execute (or to
 * executeSync for canLaunchAppUri). Most methods map to one fixed plugin and action, but
 * notifyMessageToNative reads businessType from its JSON and picks the plugin through
 * getPluginName. openWeChatPay and requestIsvToken first wrap their two arguments into one JSON
 * payload. Every call needs a view bound via setXWinPage or setXWinView beforehand, and every
 * bridged method catches exceptions, so a failure ends in a printed stack trace instead of
 * reaching the page.
 */
package com.jd.libs.xwin.interfaces.plugin

import android.webkit.JavascriptInterface

import com.jd.libs.xwin.Log
import com.jd.libs.xwin.interfaces.IJsInterface
import com.jd.libs.xwin.interfaces.IXWinPage
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.page.interfaces.IBindXWinPage

import org.json.JSONObject

open class JDAppUnite2 : IJsInterface, IBindXWinPage {
    private var xWinView: IXWinView? = null

    @JavascriptInterface
    fun notifyMessageToNative(jsonString: String) {
        Log.d("Bridge", "JDAppUnite2.notifyMessageToNative：$jsonString")
        // Empty input returns at once without parsing. Non-empty malformed JSON instead makes the
        // JSONObject constructor throw, and the catch below absorbs that.
        if (jsonString.isEmpty()) {
            return
        }
        try {
            val jsonObject = JSONObject(jsonString)
            // optString yields "" when businessType is missing, so such messages fall to the else
            // branch of getPluginName and get a null plugin name.
            val businessType = jsonObject.optString("businessType")
            val pluginName = getPluginName(businessType)
            // The businessType doubles as the action name, and the whole original JSON is the
            // payload. For example, {"businessType":"goBack"} runs
            // execute("JDHybridNavigationPlugin", "goBack", <same string>, null). Unknown types
            // still reach execute, with a null plugin name.
            if (xWinView?.execute(pluginName, businessType, jsonString, null) == true) {
                Log.d("Bridge", "exec plugin：$pluginName")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun getNetWorkType(callback: String) {
        Log.d("Bridge", "JDAppUnite2.getNetWorkType callback:$callback")
        try {
            // Like the forwarders below, this passes the JavaScript argument through unchanged as
            // the payload and ignores execute's result. The page therefore gets no sign from this
            // method of whether any plugin ran.
            xWinView?.execute("AppUnitePlugin", "getNetWorkType", callback, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun getPhoneBasicInfo(callback: String) {
        Log.d("Bridge", "JDAppUnite2.getPhoneBasicInfo callback:$callback")
        try {
            xWinView?.execute("AppUnitePlugin", "getPhoneBasicInfo", callback, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun requestLogin(callback: String) {
        Log.d("Bridge", "JDAppUnite2.requestLogin callback:$callback")
        try {
            xWinView?.execute("JDHybridLoginPlugin", "requestLogin", callback, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun isAppLogin(callback: String) {
        Log.d("Bridge", "JDAppUnite2.isAppLogin callback:$callback")
        try {
            xWinView?.execute("JDHybridLoginPlugin", "isAppLogin", callback, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun getFingerInfo(callback: String) {
        Log.d("Bridge", "JDAppUnite2.getFingerInfo callback:$callback")
        try {
            xWinView?.execute("JDHybridBiometricPlugin", "getFingerInfo", callback, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun signWeixinPay(requestUrl : String) {
        Log.d("Bridge", "JDAppUnite2.signWeixinPay requestUrl:$requestUrl")
        try {
            // The request URL is passed as it is, with none of the JSON wrapping that
            // openWeChatPay applies.
            xWinView?.execute("JDHybridWXSDKPlugin", "signWeixinPay", requestUrl, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun saveImageToPhoteAlbum(data: String) {
        Log.d("Bridge", "JDAppUnite2.saveImageToPhoteAlbum data:$data")
        try {
            // Pages call the method by the name spelled saveImageToPhoteAlbum, while the action
            // string passed here is spelled saveImageToPhotoAlbum; keep each spelling as it is.
            xWinView?.execute("JDHybridDownloadPlugin", "saveImageToPhotoAlbum", data, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun callRouterModuleWithParams(jsonStr: String) {
        Log.d("Bridge", "JDAppUnite2.callRouterModuleWithParams jsonStr:$jsonStr")
        try {
            xWinView?.execute("JDHybridRouterPlugin", "callRouterModuleWithParams", jsonStr, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun callSyncRouterModuleWithParams(jsonStr: String) {
        Log.d("Bridge", "JDAppUnite2.callSyncRouterModuleWithParams jsonStr:$jsonStr")
        try {
            // Both router methods go to JDHybridRouterPlugin and differ only in the action name.
            // Both use execute, and neither returns a value to JavaScript.
            xWinView?.execute("JDHybridRouterPlugin", "callSyncRouterModuleWithParams", jsonStr, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 按 businessType 找到对应的插件名，未知时返回 null
     */
    private fun getPluginName(data: String): String? {
        // Matching is exact and case-sensitive. Several types share one plugin; for example,
        // getContacts, openUrlInBrowser and goBack all map to JDHybridNavigationPlugin. A new
        // businessType sent through notifyMessageToNative needs a branch here.
        when(data) {
            "getContacts" -> {
                return "JDHybridNavigationPlugin"
            }
            "openUrlInBrowser" -> {
                return "JDHybridNavigationPlugin"
            }
            "jumpToMiniProgram" -> {
                return "JDHybridWXSDKPlugin"
            }
            "requestDirectPermission" -> {
                return "JDHybridPermissionPlugin"
            }
            "requestPermission" -> {
                return "JDHybridPermissionPlugin"
            }
            "multiMedia" -> {
                return  "JDHybridFilePickPlugin"
            }
            "updateAddress" -> {
                return  "JDHybridUserPlugin"
            }
            "stopVoiceRecognize" -> {
                return  "JDHybridVoiceSDKPlugin"
            }
            "startVoiceRecognize" -> {
                return  "JDHybridVoiceSDKPlugin"
            }
            "initVoiceSdk" -> {
                return  "JDHybridVoiceSDKPlugin"
            }
            "encryptParams" -> {
                return  "JDHybridToolsPlugin"
            }
            "decryptParams" -> {
                return  "JDHybridToolsPlugin"
            }
            "goBack" -> {
                return  "JDHybridNavigationPlugin"
            }

            "bridgeBiologicalProbe" -> {
                return  "JDHybridBiometricPlugin"
            }
            "getPhoneBasicInfoEncrypt" -> {
                return  "AppUnitePlugin"
            }
            "exceptionReport" -> {
                return  "JDHybridExceptionReportPlugin"
            }
            "unpl" -> {
                return  "JDHybridCPSPlugin"
            }
            "saveVideoToAlbum" -> {
                return "JDHybridDownloadPlugin"
            }
            else -> {
                // Covers unknown types and the empty string produced when businessType is missing.
                return null
            }
        }
    }
    override fun getJsName(): String {
        return "JDAppUnite"
    }

    @JavascriptInterface
    fun awakeVoiceInput(callback: String) {
        Log.d("Bridge", "JDAppUnite2.awakeVoiceInput callback:$callback")
        try {
            xWinView?.execute("JDHybridVoiceSDKPlugin", "awakeVoiceInput", callback, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun addReminder(jsonStr: String) {
        Log.d("Bridge", "JDAppUnite2.addReminder jsonStr:$jsonStr")
        try {
            xWinView?.execute("JDHybridReminderPlugin", "addReminder", jsonStr, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun removeReminder(jsonStr: String) {
        Log.d("Bridge", "JDAppUnite2.removeReminder jsonStr:$jsonStr")
        try {
            xWinView?.execute("JDHybridReminderPlugin", "removeReminder", jsonStr, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun checkReminder(jsonStr: String) {
        Log.d("Bridge", "JDAppUnite2.checkReminder jsonStr:$jsonStr")
        try {
            xWinView?.execute("JDHybridReminderPlugin", "checkReminder", jsonStr, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun getAllRemindersWithTimeSpanAndBusinessType(jsonStr: String) {
        Log.d("Bridge", "JDAppUnite2.getAllRemindersWithTimeSpanAndBusinessType jsonStr:$jsonStr")
        try {
            xWinView?.execute("JDHybridReminderPlugin", "getAllRemindersWithTimeSpanAndBusinessType", jsonStr, null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun canLaunchAppUri(uriString: String): Boolean {
        Log.d("Bridge", "JDAppUnite2.canLaunchAppUri uriString:$uriString")
        return try {
            // Only an exact "1" from executeSync yields true. Any other value, a null result when
            // no view is bound, or an exception gives false, so JavaScript always receives a
            // boolean.
            val result = xWinView?.executeSync("JDHybridNavigationPlugin", "canLaunchAppUri", uriString)
            "1" == result
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    @JavascriptInterface
    fun openWeChatPay(jsonString: String, callback: String) {
        Log.d("Bridge", "JDAppUnite2.openWeChatPay jsonString:${jsonString}, callback:${callback}")
        try {
            // Both arguments travel as one payload. jsonString is stored as a string, not parsed,
            // so for jsonString {"a":1} and callback cb the payload is
            // {"callback":"cb","data":"{\"a\":1}"}.
            val jo = JSONObject()
            jo.put("callback", callback)
            jo.put("data", jsonString)
            xWinView?.execute("JDHybridWXPaySDKPlugin", "openWeChatPay", jo.toString(), null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JavascriptInterface
    fun requestIsvToken(params: String, callback: String) {
        Log.d("Bridge", "JDAppUnite2.requestIsvToken params:${params}, callback:${callback}")
        try {
            // Uses the same wrapping as openWeChatPay: params goes under data as a plain string,
            // with callback beside it.
            val jo = JSONObject()
            jo.put("callback", callback)
            jo.put("data", params)
            xWinView?.execute("JDHybridLoginPlugin", "requestIsvToken", jo.toString(), null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun setXWinPage(xwinPage: IXWinPage?) {
        // IXWinPage is assignable to the IXWinView field, so a page and an externally supplied
        // view share one slot. Whichever setter runs last decides where calls go.
        this.xWinView = xwinPage
    }

    /**
     * 外部设置xWinView
     */
    fun setXWinView(xwinView: IXWinView) {
        this.xWinView = xwinView
    }
}
