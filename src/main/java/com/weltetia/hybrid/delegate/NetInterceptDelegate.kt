/*
 * Serves a web page's API requests through the native HTTP stack instead of the browser.
 * shouldInterceptLoadUrl records the page URL and decides, on each page load, whether interception
 * is on; shouldInterceptRequest then sends GET or POST calls to a fixed API host to fetchNative,
 * which builds an HttpSetting from the query, form body, headers and the page's cookies and runs
 * it synchronously. A usable response is wrapped as the web response and its Set-Cookie is saved
 * for the page; any null along the way leaves the request to the superclass. The page URL, enable
 * flag and filter list are state set by the load hook, so it must run before requests are judged.
 */
package com.weltetia.hybrid.delegate

import android.net.Uri
import android.text.TextUtils

import com.jd.framework.json.JDJSON
import com.jd.hybrid.performance.PerformancePlugin
import com.jd.libs.xconsole.XLog
import com.jd.libs.xwin.Log
import com.jd.libs.xwin.base.utils.WebBizUtils
import com.jd.libs.xwin.interfaces.IWebResReq
import com.jd.libs.xwin.interfaces.IWebResResp
import com.jd.libs.xwin.interfaces.IXWinPage
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.interfaces.WebViewDelegate
import com.jd.libs.xwin.utils.CookieManager
import com.weltetia.common.network.HttpGroupUtils
import com.weltetia.common.web.util.ConfigUtil
import com.weltetia.common.web.util.WebUtils
import com.weltetia.hybrid.utils.HybridException
import com.weltetia.jdsdk.network.toolbox.HttpError
import com.weltetia.jdsdk.network.toolbox.HttpResponse
import com.weltetia.jdsdk.network.toolbox.HttpSetting
import com.weltetia.web.sdk.DongSdkManager

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.TreeMap

/**
 * 网络拦截
 */
class NetInterceptDelegate : WebViewDelegate() {

    /** 当前页面 url */
    private var webUrl = ""

    /** 是否可以开启拦截 */
    private var interceptEnable = false

    /** 功能过滤列表 */
    private var functionFilterList = ""

    /**
     * Keeps the last non-null URL, recomputes interceptEnable and refreshes the filter when
     * enabled; the return value is always the superclass's, so this hook never blocks a load
     * itself.
     */
    override fun shouldInterceptLoadUrl(xWinView: IXWinView?, url: String?): Boolean {
        if (url != null) {
            webUrl = url.toString()
        }

        // On only when the page URL matches the configured host keyword list and the view reports
        // the required SDK type, a third-party core and a core version at or above the fixed
        // threshold; a null view turns it off.
        interceptEnable = (
                when (WebUtils.hostListWithKeyWord(webUrl, ConfigUtil.getString("netInterceptConfig", ""))) {
                    true -> xWinView != null && xWinView.webViewSdkType == "dong" && xWinView.isUsingThirdCore && DongSdkManager.getDongCoreVersion() >= 2001019
                    else -> false
                }
        )

        if (interceptEnable) {
            // Reloaded on each enabled load so requests use the filter current when the page
            // started.
            functionFilterList = ConfigUtil.getString("netInterceptFilter", "")
            printLog("当前页面(${WebBizUtils.excludeQuery(webUrl)})开启接口拦截")
            (xWinView as? IXWinPage)?.let { page ->
                page.getService(PerformancePlugin::class.java)?.appendExtra("netIntercept", "1")   // 性能面板数据显示 - 开启拦截
            }
        }

        return super.shouldInterceptLoadUrl(xWinView, url)
    }

    /**
     * 包含 HttpGroup 网络框架请求
     */
    override fun shouldInterceptRequest(xWinView: IXWinView?, resourceRequest: IWebResReq?, url: String?): IWebResResp? {
        // loadByBrowser is true when a candidate request could not be served natively and is only
        // logged; whenever no response object is returned, the superclass decides.
        if (interceptEnable) {
            val loadByBrowser = if (
                resourceRequest != null
                && url != null
                && (resourceRequest.method.equals("POST") || resourceRequest.method.equals("GET"))
                && url.startsWith("https://api.m.jd.com/")
            ) {
                val method: String? = resourceRequest.method
                val param: String? = resourceRequest.postData
                val header: MutableMap<String, String>? = resourceRequest.requestHeaders
                printLog("method: $method, url: $url, data: $param  header: $header")

                // Null here means fetchNative declined or failed, so the request falls back to the
                // browser.
                val response: HttpResponse? = fetchNative(url, resourceRequest)
                printLog("response: ${response?.string}")

                if (response != null) {
                    // Cookies from the response are stored against the page URL, not the API URL.
                    saveCookieString(webUrl, response)
                    // Tries the lowercase key first and falls back to the exact "Content-Type" key
                    // when that is missing or blank.
                    val contentType: String? = with(response.header) {
                        val lowerCaseType: String? = this?.get("content-type")
                        if (lowerCaseType.isNullOrBlank()) {
                            response.getHeader()?.get("Content-Type")
                        } else {
                            lowerCaseType
                        }
                    }

                    // Without a content type the native response is discarded and the browser
                    // repeats the request.
                    if (!contentType.isNullOrBlank()) {
                        var mimeType: String = contentType
                        val contentTypeSplit: List<String> = contentType.split(";")
                        // 在部分返回中，contentType 有一串，切割然后只限定前2条数据
                        if (contentTypeSplit.isNotEmpty() && contentTypeSplit.size > 1) {
                            mimeType = contentTypeSplit[0]
                        }

                        val statusCode = response.statusCode
                        // The declared charset is not parsed: the body is re-encoded as UTF-8 below.
                        printLog("mimeType: $mimeType  encoding: UTF-8 statusCode: $statusCode")

                        val responseBody: String? = response.string
                        val inputStream: InputStream? =
                            responseBody?.toByteArray(Charsets.UTF_8)?.let { ByteArrayInputStream(it) }

                        // The stream is null only when the body string is null.
                        if (inputStream != null) {
                            // Status and headers are passed through as received; the encoding is
                            // always UTF-8 to match the bytes built above.
                            return object : IWebResResp {
                                override fun getMimeType(): String? = mimeType

                                override fun getEncoding(): String? = Charsets.UTF_8.name()

                                override fun getStatusCode(): Int = response.statusCode

                                override fun getResponseHeaders(): Map<String, String>? = response.header

                                override fun getData(): InputStream? = inputStream
                            }
                        }
                        printError("response有返回，inputStream有问题,走浏览器请求")
                        HybridException.reportExceptionExtra956(
                            ERR_NET_INTERCEPT,
                            "inputStream有问题,走浏览器请求",
                            "",
                            webUrl,
                            "",
                            "",
                            ""
                        )
                        true
                    } else true
                } else true
            } else false

            if (loadByBrowser) {
                printLog("走浏览器请求, method: ${resourceRequest?.method}, url: $url")
            }
        }

        return super.shouldInterceptRequest(xWinView, resourceRequest, url)
    }

    /**
     * 通过 HttpGroup 框架进行 http 请求
     */
    private fun fetchNative(url: String?, resourceRequest: IWebResReq?): HttpResponse? {
        val httpSetting = HttpSetting()
        try {
            val header: MutableMap<String, String>? = resourceRequest?.requestHeaders
            val postData: MutableMap<String, String>? = resourceRequest?.postData?.let { formStringToMutableMap(it) }

            // The URL query takes precedence over the form body; when neither carries a
            // functionId, null sends the request to the browser.
            val functionId: String = (url?.let { Uri.parse(it) }?.getQueryParameter("functionId")
                ?: postData?.get("functionId"))
                ?: return null

            // Substring test on the configured filter string, so a functionId found anywhere in it
            // is left to the browser.
            if (functionFilterList.isNotEmpty() && functionFilterList.contains(functionId)) {
                printError("过滤的functionId,直接发起浏览器请求")
                return null
            }

            httpSetting.setUrl(url)
            // When the id came only from the body, it is set explicitly because the URL does not
            // carry it.
            if (url != null && !url.contains("functionId")) {
                httpSetting.setFunctionId(functionId)
            }

            // Adds the marker header and the page's current cookies, replacing any Cookie entry
            // the request carried.
            if (header != null) {
                // 添加请求头
                header["donghybrid"] = "1"
                val cookieString: String? = CookieManager.getInstance().getCookie(webUrl)
                if (cookieString != null) {
                    header["Cookie"] = cookieString
                }
            }

            httpSetting.setBridgeMode(true)
            // 开启网络库重试
            httpSetting.setNeedRetryOnNetworkLayer(true)
            // 关闭业务库重试(zip 包、业务码等)
            httpSetting.setNeedRetryOnBusinessLayer(false)
            // 业务库解压、解密接口的业务码判定
            httpSetting.setBusinessLayerCheckSwitch(false)
            // 设置请求方式
            httpSetting.setPost(resourceRequest?.method == "POST")
            // 设置请求头(必须)
            httpSetting.headerMap = if (header.isNullOrEmpty()) getDefaultHeaderData(url) else HashMap(header)
            // The body field, if non-empty, is parsed as JSON and removed first so it is not also
            // sent among the remaining form fields, which become custom params.
            if (postData != null) {
                // 设置body
                val bodyParam: String? = postData["body"]
                if (!bodyParam.isNullOrEmpty()) {
                    httpSetting.jsonParams = JDJSON.parseObject(postData["body"])
                    postData.remove("body")
                }
                // TreeMap orders keys naturally, e.g. fields t, appid, client are passed as appid,
                // client, t.
                postData.entries.sortedBy { it.key }.associate { it.key to it.value }.toMap(TreeMap()).let {
                    httpSetting.putCustomMapParams(it)
                }
            }

            try {
                // Runs synchronously on the calling thread; an HttpError is logged, reported and
                // turned into null.
                return HttpGroupUtils.getHttpGroupaAsynPool().syncExecute(httpSetting)
            } catch (e: HttpError) {
                printError("functionId: $functionId try-catch: $e")
                HybridException.reportExceptionExtra956(
                    ERR_NET_INTERCEPT,
                    "接口拦截失败:HttpGroupUtils",
                    functionId,
                    webUrl,
                    "try-catch: $e",
                    "",
                    ""
                )
                return null
            }
        } catch (e: Throwable) {
            // Any other throwable, such as an IllegalArgumentException from URL-decoding a bad
            // escape, is reported the same way and also yields null.
            printError("try-catch: total: $e")
            HybridException.reportExceptionExtra956(
                ERR_NET_INTERCEPT,
                "接口拦截失败:try-catch",
                "",
                webUrl,
                "try-catch: $e",
                "",
                ""
            )
            return null
        }
    }

    /**
     * 将表单格式的字符串解析为键值对
     */
    @Throws(UnsupportedEncodingException::class)
    fun formStringToMutableMap(formString: String): MutableMap<String, String> {
        // Splits on '&', then each field at its first '=', drops fields without '=', and
        // URL-decodes both sides; e.g. "a=1&b=x%3Dy&c" gives {a=1, b=x=y}, and a repeated key
        // keeps its last value.
        return formString.split("&").asSequence()
            .map { parmeter -> splitKeyValue(parmeter) }
            .filter { isKeyValuePair(it) }
            .associate { Pair(URLDecoder.decode(it[0], "UTF-8"), URLDecoder.decode(it[1], "UTF-8")) }
            .toMutableMap()
    }

    /**
     * 默认 header
     */
    fun getDefaultHeaderData(url: String?): HashMap<String, String> {
        // Used only when the request has no headers; origin is the URL with its query removed.
        return hashMapOf(
            "donghybrid" to "1",
            "Access-Control-Allow-Origin" to "*",
            "origin" to WebBizUtils.excludeQuery(url),
        )
    }

    companion object {

        private const val TAG: String = "NetInterceptDelegate"

        private const val ERR_NET_INTERCEPT: String = "ERR_NET_INTERCEPT"

        /** One form field split at its first '='. */
        @JvmStatic
        fun splitKeyValue(parameter: String): List<String> = parameter.split("=", limit = 2)

        /** Whether a split field has both a key and a value. */
        @JvmStatic
        fun isKeyValuePair(parts: List<String>): Boolean = parts.size == 2
    }

    /**
     * Both log helpers print only when Log.D is set.
     */
    fun printError(msg: String) {
        if (Log.D) {
            XLog.e(TAG, msg)
        }
    }

    fun printLog(msg: String) {
        if (Log.D) {
            XLog.d(TAG, msg)
        }
    }

    /**
     * 从 http 返回值获取 header 中的 Set-Cookie
     */
    fun saveCookieString(url: String?, response: HttpResponse) {
        // Set-Cookie 的值不输出到日志
        printLog("response.header: ${response.header?.filterKeys { !it.equals("Set-Cookie", true) }}")

        // Needs a non-empty page URL and an exact-case "Set-Cookie" key; the header map holds one
        // value per key, so only that single string is stored.
        if (!TextUtils.isEmpty(url) && response.header != null && response.header.containsKey("Set-Cookie")) {
            val cookie: String? = response.header["Set-Cookie"]
            val cookieManager: CookieManager = CookieManager.getInstance()

            // Nothing is written when cookie acceptance is turned off.
            if (!cookieManager.acceptCookie()) {
                return
            }

            // Keyed by the page URL, so fetchNative reads it back through getCookie(webUrl) on
            // later requests.
            cookieManager.setCookie(url, cookie)
            cookieManager.flush()

            printLog("网络拦截成功，set-cookie")
        }
    }

}
