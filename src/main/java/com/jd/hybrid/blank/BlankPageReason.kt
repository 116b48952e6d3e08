/*
 * Turns diagnostic data from a web page that stayed blank into one reason string of the form
 * category_detail. getBlankReason runs its checks in a fixed order: it reads the timing JSON
 * first, then error nodes in the trace map for business, network and client causes, and finally
 * the load-path string of callback markers. The first check that yields a non-empty string wins.
 * getBlankDynamicReason and getUnLoadUrlReason derive further reasons from values read through
 * ConfigAdapter and from load-path markers. getPreloadInfo and getProcessTiming copy chosen timing
 * fields into fresh JSON strings. No state is kept beyond constants, so the methods can be called
 * in any order.
 */
package com.jd.hybrid.blank

import com.jd.libs.xconsole.XLog
import com.jd.libs.xwin.base.utils.ConfigAdapter
import org.json.JSONObject

/**
 * 白屏归因
 */
class BlankPageReason {

    /**
     * All members sit on the companion, so callers use BlankPageReason.getBlankReason(...) without
     * an instance. Of the reason constants only REASON_UNKNOWN is public, so callers can compare a
     * result against it.
     */
    companion object BlankReasonResolver {

        /**
         * 未知
         */
        const val REASON_UNKNOWN = "未知"

        //----------------------业务相关----------------------

        /**
         * 业务
         */
        private const val REASON_BUSINESS = "业务"

        /**
         * 发生JS异常
         */
        private const val REASON_ERR_JS = "发生JS异常"

        //----------------------网络相关----------------------

        /**
         * 网络
         */
        private const val REASON_NETWORK = "网络"

        /**
         * HTML请求连不上服务器
         */
        private const val REASON_ERR_HTML_RECEIVED = "HTML请求连不上服务器"

        /**
         * 子资源(js/css等资源)请求连不上服务器
         */
        private const val REASON_ERR_RES_RECEIVED = "子资源(js/css等资源)请求连不上服务器"

        /**
         * HTML请求失败
         */
        private const val REASON_ERR_HTML_REQ = "HTML请求失败"

        /**
         * 子资源(js/css等资源)请求失败
         */
        private const val REASON_ERR_RES_REQ = "子资源(js/css等资源)请求失败"

        /**
         * 发生SSL异常
         */
        private const val REASON_ERR_SSL = "发生SSL异常"

        //----------------------客户端相关----------------------

        /**
         * 客户端
         */
        private const val REASON_CLIENT = "客户端"

        /**
         * 页面渲染进程崩溃
         */
        private const val REASON_ERR_RENDER_GONE = "页面渲染进程崩溃"

        //----------------------各种回调函数----------------------

        /**
         * 未触发loadUrl
         */
        private const val REASON_CALLBACK_LOAD_URL = "未触发loadUrl"

        /**
         * 未触发onPageStart
         */
        private const val REASON_CALLBACK_PAGE_START = "未触发onPageStart"

        /**
         * 未触发onPageFinish
         */
        private const val REASON_CALLBACK_PAGE_FINISH = "未触发onPageFinish"

        /**
         * 未触发onPageCommit但是触发onPageFinish
         */
        private const val REASON_CALLBACK_PAGE_COMMIT1 = "未触发onPageCommit但是触发onPageFinish"

        /**
         * 未触发onPageCommit且未触发onPageFinish
         */
        private const val REASON_CALLBACK_PAGE_COMMIT2 = "未触发onPageCommit且未触发onPageFinish"

        //----------------------网络根因----------------------

        /**
         * 未发起请求
         */
        private const val REASON_HTML_NOT_START = "HTML未发起请求"

        /**
         * 未接收到响应
         */
        private const val REASON_HTML_NOT_RESPONSE = "HTML未接收到响应"

        /**
         * 未下载完成
         */
        private const val REASON_HTML_NOT_COMMIT = "HTML未下载完成"

        /**
         * 存在卡顿(js阻塞或者进程通信异常)
         */
        private const val REASON_HTML_RENDER_LAG = "渲染进程存在卡顿(js阻塞或者进程通信异常)"

        /**
         * 未完成解析
         */
        private const val REASON_DOM_PARSE_FAIL = "Dom解析未完成"

        /**
         * 网络较差或存在波动
         */
        private const val REASON_NET_FLUCTUATION = "网络较差或存在波动"

        //----------------------网络动态根因----------------------

        /**
         * 加载完成
         */
        private const val REASON_PAGE_FINISH = "容器已加载完成"

        /**
         * 用户登陆且未触发登陆打通导致未加载url
         */
        private const val REASON_NOT_GEN_TOKEN = "用户登陆且未触发登陆打通导致未加载url"

        /**
         * 触发登陆打通未收到回调
         */
        private const val REASON_GEN_TOKEN_NOT_FINISH = "触发登陆打通未收到回调导致未加载url"

        //------------------------------------白屏路径根据打点路径进行分析--------------------------------

        /**
         * @param loadPath 加载路径
         */
        fun getBlankReason(
            traceData: Map<String?, String?>?, fullPerformance: String?, critical: Long, loadPath: String?
        ): String {
            // A null map returns at once, before fullPerformance is parsed, so a valid timing JSON
            // is never examined without trace data.
            if (traceData == null) {
                return REASON_UNKNOWN
            }
            // Each timing field defaults to 0 when absent, and 0 is read as "this stage never
            // happened". Malformed JSON throws inside the try, is swallowed, and control falls
            // through to the trace-map checks.
            if (fullPerformance != null) {
                try {
                    val jsonObject = JSONObject(fullPerformance)
                    val httpRttAtStart = jsonObject.optInt("httpRttAtStart", 0)
                    val httpRttAtCommit = jsonObject.optInt("httpRttAtCommit", 0)
                    val nonRedirectedRequestStart = jsonObject.optInt("nonRedirectedRequestStart", 0)
                    val nonRedirectResponseStart = jsonObject.optInt("nonRedirectResponseStart", 0)
                    val commitSent = jsonObject.optInt("commitSent", 0)
                    val didCommit = jsonObject.optInt("didCommit", 0)
                    val domComplete = jsonObject.optInt("domComplete", 0)
                    var isSimilarNet = ""
                    // The fluctuation suffix is added only when critical is positive and either
                    // RTT exceeds it. For example, critical 300 and httpRttAtStart 450 append "_"
                    // plus REASON_NET_FLUCTUATION. A critical of 0 or less never adds it.
                    if (critical > 0 && (httpRttAtStart > critical || httpRttAtCommit > critical)) {
                        isSimilarNet = "_$REASON_NET_FLUCTUATION"
                    }
                    // Stages are tested in load order, so the earliest missing one is reported.
                    // For example, request start 120 with response start 0 gives the
                    // HTML-not-responded reason, even if commitSent and didCommit are also 0.
                    if (nonRedirectedRequestStart == 0) {
                        return REASON_NETWORK + "_" + REASON_HTML_NOT_START + isSimilarNet
                    } else if (nonRedirectedRequestStart > 0 && nonRedirectResponseStart == 0) {
                        return REASON_NETWORK + "_" + REASON_HTML_NOT_RESPONSE + isSimilarNet
                    } else if (commitSent == 0) {
                        return REASON_NETWORK + "_" + REASON_HTML_NOT_COMMIT + isSimilarNet
                    } else if (commitSent > 0 && didCommit == 0) {
                        return REASON_NETWORK + "_" + REASON_HTML_RENDER_LAG + isSimilarNet
                    } else if (domComplete == 0) {
                        // Unlike the earlier stages, the DOM-parse reason never carries the RTT
                        // suffix. When all five fields are non-zero no branch returns, and the
                        // trace-map checks below decide.
                        return REASON_NETWORK + "_" + REASON_DOM_PARSE_FAIL
                    }
                } catch (ignore: Throwable) {
                }
            }
            // The order sets priority when several errors were traced: a JS error outranks any
            // network error, which outranks a render-process crash.
            val bussReason = getBusinessReason(traceData)
            if (bussReason.isNotEmpty()) {
                return REASON_BUSINESS + "_" + bussReason
            }
            val webReason = getNetWorkReason(traceData)
            if (webReason.isNotEmpty()) {
                return REASON_NETWORK + "_" + webReason
            }
            val clientReason = getClientReason(traceData)
            if (clientReason.isNotEmpty()) {
                return REASON_CLIENT + "_" + clientReason
            }
            // getUnKnownReason returns empty only for a null loadPath, because every non-null path
            // matches one of its branches. The load-path result is reported under the
            // REASON_NETWORK prefix, and REASON_UNKNOWN is returned only when loadPath is null.
            val unKnownReason = getUnKnownReason(loadPath)
            if (unKnownReason.isNotEmpty()) {
                return REASON_NETWORK + "_" + unKnownReason
            }
            return REASON_UNKNOWN
        }

        /**
         * 检查业务原因导致的白屏
         */
        private fun getBusinessReason(traceData: Map<String?, String?>?): String {
            if (traceData == null) {
                return ""
            }
            // TraceNodeChecker looks for a node named jsError in the map's "error" entry. A
            // business reason is reported only for that node.
            return if (TraceNodeChecker.containsNode(traceData["error"], "jsError")) {
                REASON_ERR_JS
            } else ""
        }

        /**
         * 检查客户端崩溃导致的白屏
         */
        private fun getClientReason(traceData: Map<String?, String?>?): String {
            if (traceData == null) {
                return ""
            }
            // Only a renderGoneError node counts as a client cause, and it is checked after the
            // business and network checks in getBlankReason.
            return if (TraceNodeChecker.containsNode(traceData["error"], "renderGoneError")) {
                REASON_ERR_RENDER_GONE
            } else ""
        }

        /**
         * 检查网络原因导致的白屏
         */
        private fun getNetWorkReason(traceData: Map<String?, String?>?): String {
            if (traceData == null) {
                return ""
            }
            // Every check runs and each match overwrites code, so the last match wins. The
            // precedence is SSL, then HTML HTTP error, then sub-resource HTTP error, then HTML
            // receive error, then sub-resource receive error. For example, resourceHttpError
            // together with sslError gives the SSL reason.
            var code = ""
            if (TraceNodeChecker.containsNode(
                    traceData["error"], "resourceReceivedError"
                )
            ) {
                code = REASON_ERR_RES_RECEIVED
            }
            if (TraceNodeChecker.containsNode(
                    traceData["error"], "htmlReceivedError"
                )
            ) {
                code = REASON_ERR_HTML_RECEIVED
            }
            if (TraceNodeChecker.containsNode(
                    traceData["error"], "resourceHttpError"
                )
            ) {
                code = REASON_ERR_RES_REQ
            }
            if (TraceNodeChecker.containsNode(
                    traceData["error"], "htmlHttpError"
                )
            ) {
                code = REASON_ERR_HTML_REQ
            }
            if (TraceNodeChecker.containsNode(
                    traceData["error"], "sslError"
                )
            ) {
                code = REASON_ERR_SSL
            }
            return code
        }

        /**
         * 根据打点路径检查未触发的回调
         */
        private fun getUnKnownReason(loadPath: String?): String {
            var pathName = ""
            // The when picks its first matching branch, top down. For example,
            // "initEnd,loadStart,pageStart,pageFinish" lacks pageCommit, so it gets COMMIT1
            // (commit missing but finish seen). A path holding initEnd without loadStart stops at
            // the first branch, whatever else it holds.
            when {
                loadPath == null -> {
                }
                loadPath.contains("initEnd") && !loadPath.contains("loadStart") -> {
                    pathName = REASON_CALLBACK_LOAD_URL
                }
                loadPath.contains("loadStart") && !loadPath.contains("pageStart") -> {
                    pathName = REASON_CALLBACK_PAGE_START
                }
                // This branch is reached when loadStart and pageStart are both present, or when
                // neither initEnd nor loadStart appears. It then splits on whether a finish marker
                // was recorded.
                !loadPath.contains("pageCommit") -> {
                    pathName = if (!loadPath.contains("pageFinish") && !loadPath.contains("pageFinish100")) {
                        REASON_CALLBACK_PAGE_COMMIT2
                    } else {
                        REASON_CALLBACK_PAGE_COMMIT1
                    }
                }
                !loadPath.contains("pageFinish") && !loadPath.contains("pageFinish100") -> {
                    pathName = REASON_CALLBACK_PAGE_FINISH
                }
                // This branch is reached only when the path has pageCommit and a finish marker. It
                // reports that the container finished loading, so the blank screen is not
                // explained by a missing callback.
                loadPath.contains("pageFinish") || loadPath.contains("pageFinish100") -> {
                    pathName = REASON_PAGE_FINISH
                }
            }
            return pathName
        }

        //------------------------------------白屏关键step动态归因--------------------------------

        /**
         * 业务根因动态归因
         * @param traceData  白屏检测的打点
         * @param jsLog  console
         */
        fun getBlankDynamicReason(traceData: Map<String?, String?>?, jsLog: java.lang.StringBuffer?): String {
            try {
                // The config value is expected to be JSON. Its "js_errors" array holds objects
                // with "err" and "attri" keys, and its "http_error_code" object maps error-node
                // content to a reason. An empty value returns "". Any exception, such as malformed
                // JSON or an entry missing "err" or "attri", ends the whole method with "", which
                // also skips the HTTP step.
                var attributionConfig = ConfigAdapter.getString("blankDynamicAttribution", "")
                if (attributionConfig.isNotEmpty()) {

                    val attribution = JSONObject(attributionConfig)
                    // Each "err" is matched as a substring of the console log, and the first entry
                    // in array order wins. A JS match returns before the HTTP error code is
                    // examined.
                    if (jsLog != null && jsLog.isNotEmpty()) {
                        val jsErrors = attribution.optJSONArray("js_errors")
                        if (jsErrors != null && jsErrors.length() > 0) {
                            val length = jsErrors.length()
                            for (i in 0 until length) {
                                val jsErrsObj = jsErrors.getJSONObject(i)
                                val err = jsErrsObj.getString("err")
                                if (jsLog.contains(err)) {
                                   return jsErrsObj.getString("attri")
                                }
                            }
                        }
                    }

                    if (traceData != null) {
                        // optString falls back to "", and new JSONObject("") throws. A config
                        // without "http_error_code" therefore lands in the catch and yields "".
                        val http = JSONObject(attribution.optString("http_error_code", ""))
                        // The htmlHttpError node content from the trace map is used directly as
                        // the lookup key into the configured code table.
                        val htmlHttpErrorCode = TraceNodeChecker.getNodeContent(traceData["error"], "htmlHttpError")
                        if (http.has(htmlHttpErrorCode)) {
                           return http.getString(htmlHttpErrorCode)
                        }
                    }
                }
            } catch (ignore: Throwable) {

            }
            return ""
        }

        /**
         *  提取预加载性能信息
         */
        fun getPreloadInfo(result: JSONObject?): String {
            try {
                if (result != null) {
                    // A fixed subset of fields is copied into a new object. Absent fields are
                    // written as 0 or "", so for any non-null input the output has every key. A
                    // null input returns "".
                    val preloadInfoObj = JSONObject()
                    preloadInfoObj.put("navigationType", result.optString("navigationType", ""))
                    preloadInfoObj.put("navigationStartTimestamp", result.optLong("navigationStartTimestamp", 0L))
                    preloadInfoObj.put("loaderStart", result.optInt("loaderStart", 0))
                    preloadInfoObj.put("nonRedirectedRequestStart", result.optInt("nonRedirectedRequestStart", 0))
                    preloadInfoObj.put("nonRedirectResponseStart", result.optInt("nonRedirectResponseStart", 0))
                    preloadInfoObj.put("nonRedirectResponseLoaderCallback", result.optInt("nonRedirectResponseLoaderCallback", 0))
                    preloadInfoObj.put("commitSent", result.optInt("commitSent", 0))
                    preloadInfoObj.put("commitReceived", result.optInt("commitReceived", 0))
                    preloadInfoObj.put("didCommit", result.optInt("didCommit", 0))
                    preloadInfoObj.put(
                        "parseBlockedOnScriptLoad", result.optInt("parseBlockedOnScriptLoad", 0)
                    )
                    preloadInfoObj.put(
                        "parseBlockedOnScriptExecution", result.optInt("parseBlockedOnScriptExecution", 0)
                    )
                    preloadInfoObj.put("httpRttAtCommit", result.optInt("httpRttAtCommit", 0))
                    preloadInfoObj.put("httpRttAtStart", result.optInt("httpRttAtStart", 0))
                    preloadInfoObj.put("netInfo", result.optString("netInfo", ""))
                    // The same JSON string is logged under the MContainer tag and then returned.
                    XLog.d("MContainer", preloadInfoObj.toString())
                    return preloadInfoObj.toString()
                }
            } catch (ignore: Throwable) {

            }
            return ""
        }

        /**
         *  提取页面加载时序信息
         */
        fun getProcessTiming(result: JSONObject?): String {
            try {
                if (result != null) {
                    // This uses the same copy-with-defaults pattern as getPreloadInfo.
                    // firstContentfulPaint and largestContentfulPaint are stored under the shorter
                    // keys "fcp" and "lcp".
                    val obj = JSONObject()
                    obj.put("navigationStart", result.optInt("navigationStart", 0))
                    obj.put("redirectStart", result.optInt("redirectStart", 0))
                    obj.put("redirectEnd", result.optInt("redirectEnd", 0))
                    obj.put("fetchStart", result.optInt("fetchStart", 0))
                    obj.put("domainLookupStart", result.optInt("domainLookupStart", 0))
                    obj.put("domainLookupEnd", result.optInt("domainLookupEnd", 0))
                    obj.put("connectStart", result.optInt("connectStart", 0))
                    obj.put("secureConnectionStart", result.optInt("secureConnectionStart", 0))
                    obj.put("connectEnd", result.optInt("connectEnd", 0))
                    obj.put("requestStart", result.optInt("requestStart", 0))
                    obj.put("responseStart", result.optInt("responseStart", 0))
                    obj.put("responseEnd", result.optInt("responseEnd", 0))
                    obj.put("parseStart", result.optInt("parseStart", 0))
                    obj.put("parseEnd", result.optInt("parseEnd", 0))
                    obj.put("DOMContentLoaded", result.optInt("DOMContentLoaded", 0))
                    obj.put("domComplete", result.optInt("domComplete", 0))
                    obj.put("loadEventStart", result.optInt("loadEventStart", 0))
                    obj.put("loadEventEnd", result.optInt("loadEventEnd", 0))
                    obj.put("fcp", result.optInt("firstContentfulPaint", 0))
                    obj.put("lcp", result.optInt("largestContentfulPaint", 0))
                    XLog.d("MContainer", obj.toString())
                    return obj.toString()
                }
            } catch (ignore: Throwable) {

            }
            return ""
        }

        /**
         * 获取未加载到URL的根因
         * @param loadPath 加载路径
         */
        fun getUnLoadUrlReason(loadPath: String): String {
            // With the wvGenTokenReason switch off (its default), this always returns "". Token
            // reasons are considered only when the path has neither loadStart nor
            // genTokenNotLogin.
            val open = ConfigAdapter.getBoolean("wvGenTokenReason", false)
            if (open) {
                if (!loadPath.contains("loadStart") && !loadPath.contains("genTokenNotLogin")) {
                    // Example traces: "initEnd" gives the not-triggered token reason.
                    // "initEnd,genTokenStart" gives the no-callback reason.
                    // "initEnd,genTokenStart,genTokenSuccess" falls through to "".
                    if (!loadPath.contains("subGenTokenStart") && !loadPath.contains("genTokenStart")) {
                        //用户已登录且未触发genToken接口
                        return REASON_BUSINESS + "_" + REASON_NOT_GEN_TOKEN
                    } else {
                        // A request started with no success or in-date node, for either the main
                        // or the sub request, means no callback arrived. That reason is returned
                        // with the "业务_" prefix.
                        if (!loadPath.contains("genTokenInDate") && !loadPath.contains("genTokenSuccess") && !loadPath.contains(
                                "subGenTokenSuccess"
                            ) && !loadPath.contains("subGenTokenInDate")
                        ) {
                            //触发genToken接口，但是接口未进行回调
                            return REASON_BUSINESS + "_" + REASON_GEN_TOKEN_NOT_FINISH
                        }
                    }
                }
            }
            // "" is also returned whenever loadStart is present, because URL loading began and
            // this method then has no reason to give.
            return ""
        }
    }
}
