/*
 * Exposes a bridge plugin whose "route" action opens a target described by a JSON url, choosing
 * one of three paths from the parsed Uri. The app's own scheme is dispatched as an Intent through
 * OpenAppJumpController, and links beginning with "http" open in a web page. Strings beginning
 * with "router" go through JDRouter, with a FendaNiaRouterEntry carrying the extra parameters.
 * Only that last path attaches a RouterListener holding the callback, and setup failures answer
 * with an error code and are reported to FendaNiaException.
 */
package com.weltetia.app.mall.bundle.joyworkerplugin

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import com.jd.lib.annotation.DongBridge as DongBridgeRegister
import com.weltetia.app.mall.bundle.joyworkerplugin.utils.FendaNiaException
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper
import com.weltetia.common.jump.JumpUtil
import com.weltetia.common.jump.OpenAppJumpController
import com.weltetia.common.unification.router.JDRouter
import com.weltetia.fendania.bridge.base.IDongBridgeCallback
import com.weltetia.fendania.bridge.base.IDongBridgeManager
import com.weltetia.fendania.bridge.base.IDongBridgePlugin
import org.json.JSONException
import org.json.JSONObject

@Keep
@DongBridgeRegister(desc = "路由插件", plugin = "DongRouterPlugin")
class DongRouterPlugin : IDongBridgePlugin {

    override fun execute(manager: IDongBridgeManager?, action: String, params: String?, callback: IDongBridgeCallback) {
        if (params.isNullOrEmpty()) {
            callback.onError("-3", "params is empty!")
            return
        }
        // A null manager, or a manager without a context, stops with "-3" before the action is
        // examined. Even an unknown action therefore gets this error first.
        val joyWorker = manager ?: kotlin.run {
            callback.onError("-3", "joyWorker is null!")
            return
        }
        val context = joyWorker.context ?: kotlin.run {
            callback.onError("-3", "context is null!")
            return
        }
        when (action) {
            // 进行路由跳转
            "route" -> route(context, joyWorker.moduleId, params, callback)
            else -> callback.onError("-2", "action not found")
        }
    }

    private fun route(context: Context, moduleId: String?, params: String?, callback: IDongBridgeCallback) {
        if (params.isNullOrEmpty()) {
            callback.onError("-1", "params is empty")
            return
        }
        var routerUrl = ""
        var extraParams = ""
        var uri: Uri? = null
        var scheme: String? = ""
        var host: String? = ""
        var type: String? = ""
        try {
            val jsonObject = JSONObject(params)
            routerUrl = jsonObject.optString("url", "")
            extraParams = jsonObject.optString("params", "")
            // A missing or empty url fails with "-3" and is reported. The extra "params" field
            // defaults to an empty string.
            if (routerUrl.isEmpty()) {
                callback.onError("-3", "routerUrl不能为空")
                FendaNiaException.report(moduleId, TAG, "routerUrl不能为空")
                return
            }

            // 使用Uri解析跳转地址
            uri = Uri.parse(routerUrl)
            // Uri.parse does not reject malformed text. A string with no scheme or host, such as
            // "abc", yields null parts and is caught by the check below.
            scheme = uri.scheme
            host = uri.host
            type = uri.lastPathSegment
        } catch (e: JSONException) {
            callback.onError("-1", "JSON解析异常: $params")
            FendaNiaException.report(moduleId, TAG, "JSON解析异常 :$e")
            return
        }

        if (uri == null || scheme == null || host == null) {
            callback.onError("-1", "routerUrl格式错误 $scheme-$host")
            FendaNiaException.report(moduleId, TAG, "routerUrl格式错误 :$routerUrl")
            return
        }

        // 应用自有 scheme，交由 OpenAppJumpController 分发
        if (JumpUtil.isJdScheme(scheme)) {
            val intent = Intent()
            intent.data = uri
            OpenAppJumpController.dispatchJumpRequest(context, intent)
        } else if (routerUrl.startsWith("http")) {
            // http 链接用 web 页打开
            val bundle = Bundle()
            bundle.putString("url", routerUrl)
            DeepLinkMHelper.startWebActivity(context, bundle)
        } else {
            val uriStr = uri.toString()
            if (uriStr.startsWith("router")) {
                if (type.isNullOrEmpty()) {
                    callback.onError("-1", "routerUrl格式错误 $scheme-$host-$type")
                    FendaNiaException.report(moduleId, TAG, "routerUrl格式错误 :$routerUrl")
                    return
                }
                val fendaNiaRouterEntry = FendaNiaRouterEntry()
                // The raw extras string is always attached. When it looks like a JSON object, its
                // top-level keys are also added one by one, and a parse failure is only reported
                // while navigation continues.
                fendaNiaRouterEntry.extraData(extraParams)
                // 处理extraParams中的每一个键值对
                if (extraParams.isNotEmpty()) {
                    // Trimming characters up to and including space lets leading whitespace or
                    // control characters come before the opening brace.
                    val trimmed = extraParams.trim { it <= ' ' }
                    if (trimmed.startsWith("{")) {
                        try {
                            val extraJson = JSONObject(extraParams)
                            val keys = extraJson.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = extraJson[key]
                                fendaNiaRouterEntry.extraObject(key, value)
                            }
                        } catch (e: Exception) {
                            FendaNiaException.report(moduleId, TAG, "JSON解析异常 :${e.message}")
                        }
                    }
                }
                fendaNiaRouterEntry.callBackListener(RouterListener(callback, params, moduleId))
                JDRouter.to(context, routerUrl).setRouterEntry(fendaNiaRouterEntry).open()
            }
        }
    }

    companion object {
        private const val TAG = "DongRouterPlugin"
    }
}
