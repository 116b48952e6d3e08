/*
 * Routes the results of fendaNia bridge requests back to the web page hosted by an XWin
 * controller, with extra handling per plugin. onBridgeSuccess and onBridgeError dispatch on
 * request.plugin, and replies reach the page through the private callback, which chooses between
 * XBridgeManager and BridgeUtils delivery. Network-plugin results also store response cookies,
 * write a full-trace log and record a status per functionId in the web view's current record. On
 * failure they also send an error report through DataReporter. Failures from other plugins are
 * reported on the main thread through the companion's reportBridgeError.
 */
package dong.bridge

import android.os.SystemClock
import android.text.TextUtils
import androidx.core.app.w_2
import androidx.core.content.d
import com.jd.hybrid.bridge.util.BridgeUtils
import com.jd.libs.xconsole.XLog
import com.jd.libs.xwin.Log
import com.jd.libs.xwin.base.controller.XWinViewBasicController
import com.jd.libs.xwin.interfaces.IGetXWinView
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.utils.CookieManager
import com.jd.xbridge.XBridgeManager
import com.jd.xbridge.base.IBridgeWebView
import com.jd.xbridge.base.runOnMain
import com.jd.xbridge.XBridgeResult
import com.weltetia.fendania.bridge.Request
import com.weltetia.fendania.bridge.Response
import org.json.JSONException
import org.json.JSONObject
import report.DataReporter
import java.util.Locale

/**
 * 处理dong网络框架请求回调
 */
class DongBridgeHandler(val webview: XWinViewBasicController) {

    /**
     * 处理 XBridge-fendaNia 返回的 JSON 数据
     */
    fun onBridgeSuccess(request: Request, response: Response) {
        XLog.d("onBridgeSuccess", response.toString())
        // Dispatch compares request.plugin with the three companion constants; any other plugin
        // gets its response forwarded unchanged.
        when (request.plugin) {
            DONG_NETWORK_PLUGIN -> {//处理网络请求
                handleNetworkPluginSuccess(request, response)
            }
            DONG_DEVICE_PLUGIN -> {//处理设备信息请求
                handleDevicePluginSuccess(request, response)
            }
            DONG_MOBILE_CONFIG_PLUGIN -> {//处理配置请求
                handleConfigPluginSuccess(response)
            }
            else ->                       //兜底
                callback(
                    response.callbackName, response.callbackId,
                    response.status, response.data, response.msg
                )
        }

    }


    /**
     * 处理接口返回错误，执行失败回调。
     */
    fun onBridgeError(request: Request, response: Response) {
        try {
            XLog.e("onBridgeError", response.toString())
            // The page is notified before any reporting, so a failure in the network-plugin
            // handling, such as a JSONException from unparsable params, is only logged by the
            // catch below and cannot stop the callback.
            callback(
                response.callbackName, response.callbackId, response.status, response.data, response.msg
            )
            // Failures from other plugins are posted through runOnMain, and the lambda passes this
            // handler to the static companion function.
            when (request.plugin) {
                DONG_NETWORK_PLUGIN -> {
                    //处理接口请求失败-可能是解析错误
                    handleNetworkPluginError(request, response)
                }
                else -> {
                    //兜底处理，上报桥接异常
                    webview.runOnMain { reportBridgeError(this@DongBridgeHandler, response) }
                }

            }

        } catch (e: Exception) {
            XLog.e("onBridgeError", e.message)
        }
    }

    /**
     * xWebView不能直接使用,都需要使用这个callback回调
     * callbackName:该协议native请求h5页面的回调函数名
     * callbackId:该请求的唯一标识（选填）
     * status:成功或失败响应状态码(success/fail)
     * data：native回调h5的数据(选填）
     * msg：错误的具体原因(选填）
     */
    private fun callback(
        callbackName: String?, callbackId: String?,
        status: String?,
        data: Any?,
        msg: String?
    ) {
        // A null or empty callbackName sends an XBridgeResult through XBridgeManager.callback2H5;
        // otherwise the named JS function is targeted through BridgeUtils.callbackToWeb with the
        // same fields.
        if (callbackName.isNullOrEmpty()) {
            val info = XBridgeResult(status, callbackId, data, msg)
            XBridgeManager.callback2H5(webview, info)
        } else {
            BridgeUtils.callbackToWeb(
                webview, callbackName, callbackId, status, data, msg
            )
        }
    }

    private fun handleNetworkPluginSuccess(request: Request, response: Response) {
        try {
            val data = response.data
            val result = if (data is JSONObject) data else null
            // When data is not a JSONObject the method returns before any callback, so the page
            // gets no reply for this request.
            if (result == null) {
                return
            }

            // 保存cookie
            val responseHeader = result.optJSONObject("responseHeader")
            // Cookie saving is posted through runOnMain and uses the header object taken from the
            // outer result.
            webview.runOnMain {
                saveCookieString(webview.url, responseHeader)
            }
            XLog.d("onBridgeSuccess", "networker 处理接口返回数据")
            val dstData = result.optString("data")
            // optString returns an empty string when "data" is absent, so a missing or non-object
            // body makes this throw; the page then gets a "-1" failure callback.
            val jsonData = runCatching { JSONObject(dstData) }.getOrElse {
                return callback(response.callbackName, response.callbackId, "-1", null, it.message)
            }
            // The outer responseHeader is copied into the parsed body only when the body has none
            // of its own, so the page sees the headers next to the payload.
            if (!jsonData.has("responseHeader")) {
                jsonData.put("responseHeader", responseHeader)
            }
            callback(response.callbackName, response.callbackId, response.status, jsonData, response.msg)

            // Reporting happens after the page callback and only when request.params is a
            // non-empty String; params that are not JSON throw into the silent catch, which skips
            // the report.
            val paramsData = request.params
            val params = if (paramsData is String) paramsData else null
            if (params.isNullOrEmpty()) {
                return
            }
            val functionId = JSONObject(params).optString("functionId")
            // The success report carries no error text and an exception field of the form
            // functionId=<id>.
            report(webview, true, functionId, null, "functionId=$functionId")
        } catch (ignored: Exception) {
        }
    }

    @Throws(JSONException::class)
    private fun handleNetworkPluginError(request: Request, response: Response) {
        // Uses the same params check as the success path, but here a JSON parse failure propagates
        // to the catch in onBridgeError.
        val paramsData = request.params
        val params = if (paramsData is String) paramsData else null
        if (params.isNullOrEmpty()) {
            return
        }
        val functionId = JSONObject(params).optString("functionId")
        // Reports a failure with the error text 解析错误; the exception argument is built by w_2.c
        // from the functionId and response.msg.
        report(webview, false, functionId, "解析错误", w_2.c("functionId=", functionId, ", ", response.msg))
    }

    private fun handleDevicePluginSuccess(request: Request, response: Response) {
        XLog.d("onBridgeSuccess", "getAppInfo 处理接口返回数据")
        try {
            val data = response.data
            val dstData = if (data is JSONObject) data else null
            if (dstData == null) {
                return
            }
            // When the device data contains uuid, an eufv entry of "1" is added to that same
            // object before it is sent; other data is sent as received.
            if (dstData.has("uuid")){
                dstData.put("eufv", "1")
            }
            callback(response.callbackName, response.callbackId, response.status, dstData, response.msg)
        } catch (e: Exception) {
            XLog.d("onBridgeSuccess", "exception:${e.message}")
        }
    }

    private fun handleConfigPluginSuccess(response: Response) {
        XLog.d("onBridgeSuccess", "getConfig :${response.data}")
        try {
            // Config data is forwarded unchanged, and only exceptions from the callback are caught
            // and logged.
            callback(response.callbackName, response.callbackId, response.status, response.data, response.msg)
        } catch (e: Exception) {
            XLog.d("onBridgeSuccess", "exception:${e.message}")
        }
    }

    /**
     * 保存Cookie
     */
    fun saveCookieString(url: String?, header: JSONObject?) {
        try {
            // Returns silently when the url is empty, when the header is null or lacks Set-Cookie,
            // or when cookies are not accepted; the return inside the inline apply leaves the
            // whole function.
            if (TextUtils.isEmpty(url)) {
                return
            }
            if (header == null) {
                return
            }
            if (!header.has("Set-Cookie")) {
                return
            }
            // The whole Set-Cookie value is set as one string for the url and flushed at once.
            val cookieStr = header.optString("Set-Cookie")

            CookieManager.getInstance().apply {
                if (!acceptCookie()) {
                    return
                }
                setCookie(url, cookieStr)
                flush()
            }

            if (Log.D) {
                Log.d("JDHybrid", "set-cookie：<hidden>")
            }
        } catch (e: Exception) {
        }
    }


    private fun Long.formatMillis(): String {
        // Divides by 1000.0 and formats with six decimals under Locale.US, so the separator is a
        // dot; for example, 1234567 becomes "1234.567000".
        return String.format(Locale.US, "%.6f", this / 1000.0) // 毫秒转秒，保留微秒精度
    }

    /**
     * 记录全链路日志
     */
    private fun IBridgeWebView.addFullTraceLog(vararg values: Any?) {
        // Does nothing unless the web view is an IGetXWinView with a non-null ixWinView.
        if (this is IGetXWinView) {
            val xWinView = ixWinView ?: return
            xWinView.recordFullLog("DongNetWorkerPlugin", *values)
        }
    }

    /**
     * 在当前记录中追加原生网络请求状态
     */
    private fun IXWinView?.appendRequestStatus(functionId: String?, status: String) {
        if (this == null) {
            return
        }
        val record = d.b(functionId, "_", status)
        @Suppress("UNCHECKED_CAST")
        val currentRecord = webViewInfoBundle.getSerializable("currentRecord") as HashMap<String, Any?>? ?: return
        val netStatus = currentRecord["nativeNetStatus"] as String?
        currentRecord["nativeNetStatus"] = if (!TextUtils.isEmpty(netStatus)) d.b(netStatus, ",", record) else record
    }

    private fun report(
        webview: IBridgeWebView,
        success: Boolean,
        functionId: String,
        error: String?,
        exception: String
    ) {

        // The trace log is written first, whether or not an xWinView is found below.
        webview.addFullTraceLog(
            "DongNetWorkerPlugin",
            success,
            functionId,
            error,
            exception
        )

        //兜底判一次xWebView是否存在
        try {
            val xWinView = if (webview is IGetXWinView) webview.ixWinView else null
            if (xWinView == null) {
                Log.d("ColorHttpBridge", "找不到xWinView, 不上报埋点")
                return
            }
            val url = xWinView.finalUrl
            // Failures send a New_NativeNet_Error report for the xWinView's finalUrl and append
            // status "-1"; successes only append "0".
            if (!success) {
                //网络失败则上报
                reportWebViewCommonError(url!!, error, exception, "New_NativeNet_Error")
                xWinView.appendRequestStatus(functionId, "-1")
            } else {
                xWinView.appendRequestStatus(functionId, "0")
            }
        } catch (t: Exception) {
            Log.e("ColorHttpBridge", t.message, t)
        }


    }

    /**
     * 上报JS异常
     */
    private fun reportWebViewCommonError(
        url: String,
        error: String?,
        exception: String?,
        key: String
    ) {
        try {
            // Report fields use fixed errCode and errType values. A null error or exception
            // becomes an empty string, and occurTime is wall-clock seconds with six decimals.
            val data: HashMap<String, String> = HashMap()
            data["errCode"] = "956"
            data["errType"] = "3"
            data["function"] = key
            data["errMsg"] = error ?: ""
            data["exception"] = exception ?: ""
            data["occurTime"] = getCurrentMicrosecond()
            data["url"] = url.toString()

            // reserved2 holds the device uptime in milliseconds from SystemClock.elapsedRealtime.
            val deltaTime = SystemClock.elapsedRealtime().toString()
            if (!TextUtils.isEmpty(deltaTime)) {
                data["reserved2"] = deltaTime
            }
            //上报
            DataReporter.INSTANCE.reportData(data)

        } catch (e: Throwable) {
            // Any Throwable raised while building or sending the report is swallowed and logged
            // only when Log.E is on.
            if (Log.E) {
                Log.e("ExceptionReporter", e)
            }
        }
    }

    /**
     * 获取当前微秒时间
     */
    private fun getCurrentMicrosecond(): String {
        val currentTime = System.currentTimeMillis()
        return currentTime.formatMillis()
    }

    /**
     * These plugin names are matched against request.plugin in onBridgeSuccess; only the network
     * one is treated separately in onBridgeError.
     */
    companion object {
        private const val DONG_NETWORK_PLUGIN = "DongNetworkPlugin"
        private const val DONG_DEVICE_PLUGIN = "DongDevicePlugin"
        private const val DONG_MOBILE_CONFIG_PLUGIN = "DongMobileConfigPlugin"

        /** The bridge-error report posted to the main thread by onBridgeError. */
        @JvmStatic
        fun reportBridgeError(handler: DongBridgeHandler, response: Response) {
            // A null page url is reported as an empty string. Because this function sits in the
            // companion, it can call the handler's private reportWebViewCommonError.
            val url = handler.webview.url
            handler.reportWebViewCommonError(
                url ?: "", "桥接dongWorker异常",
                response.msg, "XToDongBridge_Error"
            )
        }
    }

}
