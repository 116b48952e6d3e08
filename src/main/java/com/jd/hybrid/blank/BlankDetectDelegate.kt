/*
 * Detects and reports blank (all-background) pages shown by a hosted web view. When the window is
 * created, the JSON config "wvBlankMonitor" is read and a lifecycle callback is registered. Each
 * pause adds visible time to containerStayTime and, if the timing gates pass, snapshots the view
 * and checks it for blankness on an IO thread. A blank result is classified from the recorded
 * traces and sent as an error report and, optionally, as business data. Companion counters shared
 * by all instances track consecutive blank reports, which drive the render-process connectivity
 * check in executeLoadUrl and a cache clear on destroy, done at most once.
 */
package com.jd.hybrid.blank

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.jd.hybrid.bridge.util.BridgeUtils
import com.jd.libs.xconsole.XLog
import com.jd.libs.xwin.base.utils.ConfigAdapter
import com.jd.libs.xwin.base.utils.ReportAdapter
import com.jd.libs.xwin.base.utils.WebBizUtils
import com.jd.libs.xwin.helpers.DatabaseExecutors
import com.jd.libs.xwin.interfaces.ConsoleMessage
import com.jd.libs.xwin.interfaces.IConsoleMessage
import com.jd.libs.xwin.interfaces.IWebResReq
import com.jd.libs.xwin.interfaces.IXWinInner
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.interfaces.WebViewDelegate
import com.jd.libs.xwin.interfaces.lifecycle.WebViewLifecycleCallback
import com.jd.libs.xwin.widget.XWebView
import com.jd.xbridge.base.IBridgeWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Plugged into a web window as a delegate; it also receives console messages so JS errors can be
 * recorded and attached to the blank reason.
 */
class BlankDetectDelegate : WebViewDelegate(), IConsoleMessage {
    internal val tag = BlankDetectDelegate::class.java.simpleName
    private var enable = false
    private var coreEnable = false
    private var unloadEnable = false
    private var classify = false
    /**
     * Passed with the background colour to TraceNodeChecker.checkSnapshotIsBlank; the config key
     * blankThreshold can override it.
     */
    private var blankThreshold = 0.98
    /**
     * Scale passed to createSnapshotFromViewSync when the snapshot bitmap is taken.
     */
    private var blankScale = 0.2
    /**
     * A blank result counts as a real blank screen only if containerStayTime exceeds this or the
     * load trace holds pageFinish100; otherwise it is reported as a filtered case.
     */
    private var pageStayTime: Long = 5000L
    /**
     * Minimum milliseconds since executeLoadUrl before a snapshot is taken.
     */
    private var requestTime: Long = 5000L
    /**
     * Stay time required for ordinary pages; outerDetectTime replaces it when the trace marks
     * isPayLink as "1".
     */
    private var innerDetectTime: Long = 1000L
    private var outerDetectTime: Long = 3000L
    /**
     * Start of the current visible period, reset on creation, on resume after a pause, and on a
     * later page start.
     */
    private var startTime: Long = 0L
    private var loadStartTime: Long = 0L
    private var duration: Long = 0L
    private var requestDuration: Long = 0L
    private var critical: Long = 0L
    /**
     * Both thresholds stay -1 unless configured: -1 disables the cache clear on destroy and the
     * connectivity check in executeLoadUrl.
     */
    private var cacheThreshold: Int = -1
    private var connectThreshold: Int = -1
    /**
     * Delay in milliseconds, 3000 by default, read from the config key connectDelayTime.
     */
    internal var connectDelayTime: Long = 3000
    private var filterConfig: String = ""

    /**
     * Visible milliseconds summed over all pause events since the last reset in onPageStarted.
     */
    private var containerStayTime: Long = 0L

    private var reportException: Boolean = false

    /**
     * Once true, startAnalyserBlankRatio does nothing; it is set after a non-blank or confirmed
     * blank result and cleared by a later onPageStarted.
     */
    private val blankReported = AtomicBoolean(false)
    private var onPageStartTime: Long = 0L
    /**
     * Main-frame URLs without their query, joined by "->", sent as reserved4.
     */
    private val overrideUrlChain: StringBuffer = StringBuffer()

    private var xWinView: IXWinView? = null

    private var lifecycleCallback: WebViewLifecycleCallback? = null

    private var fullPerformance: String? = null

    private var dynamicEnable = false

    private var defaultColor = 0

    /**
     * Sticky: once any main-frame URL is not http or https, onPause skips detection for the rest
     * of this delegate's life.
     */
    private var isSchemeLink: Boolean = false

    /**
     * Ensures only the first "Uncaught" console message becomes a jsError trace.
     */
    private var recordJSError: AtomicBoolean = AtomicBoolean(false)

    /**
     * These strings are only read here and sent unchanged in reserved3 and the business data.
     */
    private var recovery = "0"
    private var hitRecovery = "0"

    private var isPayLink = "0"

    private var strategy = "0"

    /**
     * Filled by the full-log upload in sendBlankMta and then included in later reports.
     */
    private var logId = ""

    /**
     * Error-level console messages joined by " | ", used for the dynamic blank reason.
     */
    private var jsLogs: StringBuffer? = StringBuffer()

    /**
     * Lets the first onPageStarted keep the startTime set in onXWinCreated, while later starts
     * restart timing.
     */
    private var hasPageStarted = false

    internal var isDestroy = AtomicBoolean(false)

    private var currentOnPause = false

    companion object {
        /**
         * Companion state is shared by every delegate instance, so consecutive blank counts carry
         * across pages.
         */
        internal var didRecoveryCount = 0
        internal var renderProcessDisConnected = AtomicBoolean(false)

        private var blankScreenCount = 0
        /**
         * Value of blankScreenCount for which the connectivity check last ran; -1 means none since
         * the last reset.
         */
        private var detectBlankCount = -1
        private var recoveryCount = 0

        /**
         * Makes the cache clear in onXWinDestroy happen at most once across all instances.
         */
        private val executedClearCache = AtomicBoolean(false)

        const val ERR_BLANK_SCREEN = "ERR_BLANK_SCREEN" // 白屏
        const val ERR_BLANK_SCREEN_PROCESS = "ERR_BLANK_SCREEN_PROCESS" // 白屏分析流程异常
        const val ERR_BLANK_SCREEN_FILTER = "ERR_BLANK_SCREEN_FILTER" // 白屏case过滤
        const val ERR_TERMINATE_PROCESS = "ERR_TERMINATE_PROCESS"
        const val ERR_CLEAR_CACHE = "ERR_CLEAR_CACHE" // webView 进行缓存清理
    }

    /**
     * The connectivity check runs only when every gate passes. Example: with connectThreshold 2,
     * recoveryCount 1, didRecoveryCount 0, blankScreenCount 2 and detectBlankCount -1, it runs and
     * detectBlankCount becomes 2. The next load with the count still 2 is skipped.
     */
    override fun executeLoadUrl(xWinView: IXWinView?, url: String?) {
        // Recorded before any gate so startAnalyserBlankRatio can measure requestDuration even
        // when the check is off.
        loadStartTime = System.currentTimeMillis()
        if (connectThreshold < 0) {
            return
        }
        if (blankScreenCount < connectThreshold) {
            return
        }
        if (recoveryCount < 1 || didRecoveryCount >= recoveryCount) {
            XLog.i(tag, "不满足检测条件(" + "恢复次数: ${recoveryCount} 已经尝试次数: ${didRecoveryCount} " + ")")
            return
        }
        if (detectBlankCount == blankScreenCount) {
            XLog.i(tag, "白屏次数未增加，当前页面不重复检验")
            return
        }
        detectBlankCount = blankScreenCount
        val currentState = "恢复次数: ${recoveryCount} 已经尝试次数: ${didRecoveryCount} " + "当前连续白屏 ${blankScreenCount} 次"
        XLog.i(tag, "$currentState，开始检测渲染进程连通性($url)")
        // The scope is kept so onXWinDestroy can cancel the launched check.
        mainScope = CoroutineScope(Dispatchers.Main)
        mainScope?.launch {
            detectRenderProcessConnectivity(xWinView, this@BlankDetectDelegate, url, currentState)
        }
    }

    /**
     * 截屏并开启线程计算空白占比
     * */
    private fun analyseSnapshot(view: View?, defaultColor: Int, traces: Map<String, String>?) {
        try {
            if (view == null) {
                return
            }
            // The snapshot is taken on the calling thread; only the pixel check and recycling run
            // on the IO executor.
            val bitmap = TraceNodeChecker.createSnapshotFromViewSync(view, blankScale)
            if (coreEnable) {
                // Captured here, before the IO hop, so sendBlankMta reports the core timing as of
                // the snapshot.
                fullPerformance = (xWinView as IXWinInner?)?.fullPerformance
            }
            DatabaseExecutors.getInstance().runOnIoThread {
                var isBlank = false
                try {
                    // An invalid bitmap leaves isBlank false, so the finally block treats it like
                    // a non-blank page.
                    if (TraceNodeChecker.isBitmapInvalid(bitmap)) {
                        reportException(ERR_BLANK_SCREEN_PROCESS, "", "snapshot sync not valid")
                    } else {
                        isBlank = TraceNodeChecker.checkSnapshotIsBlank(bitmap, blankThreshold, defaultColor)
                    }
                } catch (t: Throwable) {
                    reportException(ERR_BLANK_SCREEN_PROCESS, t.message, "io thread exception")
                } finally {
                    try {
                        if (!TraceNodeChecker.isBitmapInvalid(bitmap) && bitmap != null) {
                            bitmap.recycle()
                        }
                    } catch (t: Throwable) {
                        reportException(ERR_BLANK_SCREEN_PROCESS, t.message, "recycle exception")
                    }
                    // Any non-blank outcome, including errors, resets the consecutive counters and
                    // stops further checks on this page until the next page start.
                    if (!isBlank) {
                        blankScreenCount = 0
                        detectBlankCount = -1
                        blankReported.set(true)
                        return@runOnIoThread
                    }

                    // Runs on the IO thread, so the report and counter update happen off the main
                    // thread.
                    sendBlankMta(traces)
                }
            }
        } catch (t: Throwable) {
            reportException(ERR_BLANK_SCREEN_PROCESS, t.message, "main thread exception")
        }
    }

    private fun getCurrentTime(): String {
        val curTime = System.currentTimeMillis()
        // Epoch seconds with six decimals; for example, 12345 ms becomes "12.345000".
        return String.format(Locale.ROOT, "%.6f", (curTime / 1000.0))
    }

    /**
     * Builds the reserved3 JSON and also updates the shared counter: a blank or filtered result
     * adds one (two blanks in a row give 1, then 2), and any other function resets both counters.
     * It returns "" if building fails.
     */
    private fun getExtraInfo(functionInfo: String?): String {
        try {
            val obj = JSONObject()
            obj.put("monitorVersion", "1.0")
            obj.put("coreType", xWinView?.webViewSdkType)
            obj.put("coreVersion", xWinView?.thirdCoreVersion)
            val view = xWinView?.bridgeWebView?.view
            val activity: Activity? = BridgeUtils.getActivity(view)
            if (activity != null) {
                obj.put("currentPage", activity.javaClass.name)
            }
            if (functionInfo == ERR_BLANK_SCREEN || functionInfo == ERR_BLANK_SCREEN_FILTER) {
                blankScreenCount += 1
            } else {
                blankScreenCount = 0
                detectBlankCount = -1
            }
            obj.put("blankScreenCount", blankScreenCount)
            obj.put("containerStayTime", containerStayTime.toString())
            obj.put("recovery", recovery)
            obj.put("hitRecovery", hitRecovery)
            obj.put("strategy", strategy)
            obj.put("isPayLink", isPayLink)
            obj.put("logId", logId)
            obj.put("visible", if (xWinView?.realTimeVisible == true) "1" else "0")
            return obj.toString()
        } catch (t: Throwable) {
            return ""
        }

    }

    /**
     * Leaves all defaults, with enable false, when the config is empty. A parse error is swallowed
     * and keeps the fields assigned before it. Flags count as on only for the exact string "1",
     * and reportE defaults to on.
     */
    private fun initBlankScreen() {
        try {
            val data = ConfigAdapter.getString("wvBlankMonitor", "")
            if (data.isNotEmpty()) {
                val config = JSONObject(data)
                enable = TextUtils.equals("1", config.optString("enable", "0"))
                coreEnable = TextUtils.equals("1", config.optString("coreEnable", "0"))
                unloadEnable = TextUtils.equals("1", config.optString("unload", "0"))
                classify = TextUtils.equals("1", config.optString("classify", "0"))
                blankThreshold = config.optDouble("blankThreshold", blankThreshold.toDouble())
                blankScale = config.optDouble("blankScale", blankScale.toDouble())
                pageStayTime = config.optLong("pageStayTime", pageStayTime)
                requestTime = config.optLong("requestTime", requestTime)
                innerDetectTime = config.optLong("innerDetectTime", innerDetectTime)
                outerDetectTime = config.optLong("outerDetectTime", outerDetectTime)
                filterConfig = config.optString("filter", "")
                critical = config.optLong("critical", 0)
                reportException = TextUtils.equals("1", config.optString("reportE", "1"))
                dynamicEnable = TextUtils.equals("1", config.optString("dynamicAttr", "0"))
                cacheThreshold = config.optInt("cacheThreshold", -1)
                connectThreshold = config.optInt("connectThreshold", -1)
                connectDelayTime = config.optLong("connectDelayTime", connectDelayTime)
                // Writes the companion value, so the last window created sets the recovery limit
                // for all instances.
                recoveryCount = config.optInt("recoveryCount", recoveryCount)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only the empty-string check filters the URL; a null URL still passes through to excludeQuery
     * and the chain.
     */
    private fun recordOverrideUrl(url: String?) {
        if (!enable) {
            return
        }
        if (url?.isEmpty() == true) {
            return
        }
        if (url != null && !url.lowercase(Locale.ROOT).startsWith("http://") && !url.lowercase(Locale.ROOT).startsWith("https://")) {
            isSchemeLink = true
        }
        if (overrideUrlChain.isNotEmpty()) {
            overrideUrlChain.append("->")
        }
        overrideUrlChain.append(TraceNodeChecker.excludeQuery(url))
    }

    /**
     * Sends an error with code 956 and swallows any failure; it does not consult the
     * reportException flag, which gates only sendBlankMta.
     */
    internal fun reportException(
            function: String?,
            errMsg: String?,
            exceptionInfo: String?
    ) {
        try {
            val info = HashMap<String, String?>()
            info["function"] = function
            info["errCode"] = "956"
            info["occurTime"] = getCurrentTime()
            info["url"] = xWinView?.finalUrl
            info["pageId"] = xWinView?.traceId
            info["errMsg"] = errMsg
            info["exception"] = exceptionInfo
            info["reserved6"] = xWinView?.webViewSdkType
            ReportAdapter.reportError(info as Map<String, String>)
        } catch (t: Throwable) {
        }
    }

    /**
     * Classifies a blank snapshot and reports it. For example, containerStayTime 6000 against
     * pageStayTime 5000 gives ERR_BLANK_SCREEN, while 3000 with no pageFinish100 gives the
     * filtered case. The dynamic reason is tried first, then the classified reason if that is
     * still empty, and the unload checks can override both.
     */
    private fun sendBlankMta(traces: Map<String, String>?) {
        try {
            val loadFinish = TraceNodeChecker.containsNode(traces?.get("load"), "pageFinish100")
            val loadPath: String = TraceNodeChecker.getSortNode(traces?.get("load"))
            var functionInfo: String = if (containerStayTime > pageStayTime || loadFinish) {
                ERR_BLANK_SCREEN
            } else {
                ERR_BLANK_SCREEN_FILTER
            }
            val view = xWinView?.bridgeWebView?.view
            val activity: Activity? = BridgeUtils.getActivity(view)
            val simpleName: String? = activity?.javaClass?.simpleName

            val info = HashMap<String, String?>()
            info["occurTime"] = getCurrentTime()
            info["url"] = xWinView?.finalUrl
            info["errMsg"] = if (functionInfo == ERR_BLANK_SCREEN) "页面发生白屏" else "白屏过滤case"
            info["pageId"] = xWinView?.traceId
            // Core timing is parsed only for the "dong" SDK type and only when coreEnable was on
            // at snapshot time.
            if (coreEnable && xWinView?.webViewSdkType == "dong") {
                try {
                    val fulPerformance = fullPerformance
                    if (fulPerformance != null) {
                        val obj = JSONObject(fulPerformance)
                        info["reserved1"] = BlankPageReason.getPreloadInfo(obj)
                        info["reserved2"] = BlankPageReason.getProcessTiming(obj)
                    }
                } catch (e: Exception) {
                }
            }
            info["reserved4"] = overrideUrlChain.toString()
            info["reserved5"] = loadPath
            info["reserved6"] = xWinView?.webViewSdkType
            var exceptionInfo = ""
            if (dynamicEnable) {
                exceptionInfo = BlankPageReason.getBlankDynamicReason(traces as Map<String?, String?>?, jsLogs)
            }
            if (classify && exceptionInfo.isEmpty()) {
                exceptionInfo = BlankPageReason.getBlankReason(traces as Map<String?, String?>?, fullPerformance, critical, loadPath)
            }
            // A load path without loadStart, or one that has loadStart, pageCommit and
            // pageFinish100, is downgraded to a filtered case whatever the stay time.
            if (unloadEnable) {
                if (!loadPath.contains("loadStart")) {
                    XLog.e(tag, "[JDHybrid]页面未触发loadUrl")
                    val reason: String? = BlankPageReason.getUnLoadUrlReason(loadPath)
                    if (!reason.isNullOrEmpty()) {
                        exceptionInfo = "页面未触发加载, 原因: $reason"
                    } else {
                        exceptionInfo = "页面未触发加载"
                    }
                    functionInfo = ERR_BLANK_SCREEN_FILTER
                }
                if (loadPath.contains("loadStart") &&
                        loadPath.contains("pageCommit") &&
                        loadPath.contains("pageFinish100")
                ) {
                    functionInfo = ERR_BLANK_SCREEN_FILTER
                    exceptionInfo = "容器已加载完成"
                }
            }
            info["function"] = functionInfo
            info["exception"] = exceptionInfo
            // Only a confirmed blank uses code 908; filtered cases share 956 with process errors.
            info["errCode"] = if (functionInfo == ERR_BLANK_SCREEN) "908" else "956"

            // 发生白屏且原因未知时，上传完整日志
            var reserved3Send = false
            // The full log is uploaded only for a confirmed blank whose reason is the classifier's
            // unknown marker.
            if (functionInfo == ERR_BLANK_SCREEN && exceptionInfo == "未知") {
                if (xWinView?.fullLogToggle() == true) {
                    try {
                        val inputStream = xWinView?.recordFullLog?.toByteArray()?.let { ByteArrayInputStream(it) }
                        logId = ReportAdapter.uploadLogManually(inputStream)

                        // Called after the upload so the new logId is included; reserved3Send
                        // makes getExtraInfo run exactly once per report, since each call changes
                        // blankScreenCount.
                        info["reserved3"] = getExtraInfo(functionInfo)
                        reserved3Send = true
                    } catch (e: Exception) {
                    }
                }
            }
            if (!reserved3Send) {
                info["reserved3"] = getExtraInfo(functionInfo)
            }
            // This flag suppresses only the error report; the counter update and business data
            // above and below still happen.
            if (reportException) {
                ReportAdapter.reportError(info as Map<String, String>)
            }

            // Only a confirmed blank stops further checks; a filtered case leaves blankReported
            // false, so a later pause can check again.
            if (functionInfo == ERR_BLANK_SCREEN) {
                blankReported.set(true)
                if (ConfigAdapter.getBoolean("wvReportBusiness", false)) {
                    val businessInfo = HashMap<String, String?>()
                    businessInfo["reason"] = exceptionInfo
                    businessInfo["pageStayTime"] = containerStayTime.toString()
                    businessInfo["duration"] = duration.toString()
                    businessInfo["url"] = (xWinView?.finalUrl).toString()
                    businessInfo["initUrl"] = (traces?.get("initUrl")).toString()
                    businessInfo["noQueryUrl"] = TraceNodeChecker.excludeQuery(xWinView?.finalUrl)
                    businessInfo["host"] = (xWinView?.finalUrl?.let { Uri.parse(it) }?.host).toString()
                    businessInfo["loadPath"] = loadPath
                    businessInfo["lastLoadPath"] = TraceNodeChecker.getLastNode(traces?.get("load"))
                    businessInfo["logId"] = logId
                    businessInfo["isPayLink"] = isPayLink

                    businessInfo["blankCount"] = blankScreenCount.toString()
                    val view = xWinView?.bridgeWebView?.view
                    val activity: Activity? = BridgeUtils.getActivity(view)
                    if (activity != null) {
                        businessInfo["page"] = activity.javaClass.name
                    }

                    businessInfo["recovery"] = recovery
                    businessInfo["hitRecovery"] = hitRecovery
                    businessInfo["strategy"] = strategy
                    businessInfo["visible"] = if (xWinView?.realTimeVisible == true) "1" else "0"
                    if (coreEnable) {
                        fullPerformance?.let { businessInfo["coreInfo"] = it }
                    }
                    // Added last, so trace keys with the same name replace the fields set above.
                    traces?.let { businessInfo.putAll(it) }
                    ReportAdapter.reportCustomData(xWinView?.context, businessInfo as Map<String, String>)
                }
            }
            XLog.e(tag, "[JDHybrid][2.0]页面($simpleName)发生白屏，FunctionInfo = ${functionInfo}, info = $info")
        } catch (t: Throwable) {
        }
    }

    /**
     * Decides whether to snapshot. It needs requestDuration ≥ requestTime and either a loaded page
     * with both duration and containerStayTime ≥ detectTime, or a page that has not finished
     * loading. Example: detectTime 1000, duration 1500, stay 800, page loaded → skipped even with
     * requestDuration 6000.
     */
    private fun startAnalyserBlankRatio(view: View?, webView: IBridgeWebView?) {
        if (blankReported.get()) {
            return
        }
        if (view == null || webView == null) {
            return
        }
        // 读取暂存的数据
        val traces = xWinView?.traceRecord?.traces
        // Manually destroyed pages and lazy-load pages that never started loading are excluded
        // before any timing is measured.
        if (TraceNodeChecker.containsNode(traces?.get("function"), "webManualDestroy")) {
            XLog.i(tag, "[JDHybrid][2.0]属于过滤case，不检测白屏" + traces?.get("function"))
            return
        }
        if (TraceNodeChecker.containsNode(traces?.get("function"), "webLazyLoad")) {
            if (!TraceNodeChecker.containsNode(traces?.get("load"), "loadStart")) {
                XLog.i(tag, "[JDHybrid][2.0]业务方使用懒加载，最终未触发url加载, 不上报白屏")
                return
            }
        }
        // duration stays at its last value if no page has started yet.
        if (onPageStartTime > 0) {
            duration = System.currentTimeMillis() - onPageStartTime
        }
        requestDuration = System.currentTimeMillis() - loadStartTime

        val pageLoad = (TraceNodeChecker.containsNode(traces?.get("load"), "pageFinish") ||
                TraceNodeChecker.containsNode(traces?.get("load"), "pageFinish100"))
        traces?.get("isPayLink")?.let {
            isPayLink = it
        }
        var detectTime = innerDetectTime
        if (isPayLink == "1") {
            detectTime = outerDetectTime
        }
        // 停留时间足够或页面未加载完成，且请求时长足够时才检测
        if ((duration >= detectTime && containerStayTime >= detectTime || !pageLoad) && requestDuration >= requestTime) {
            XLog.i(tag, "[JDHybrid][2.0]开始检测页面(${BridgeUtils.getActivity(xWinView?.bridgeWebView?.view)?.javaClass?.simpleName})是否白屏, url: ${xWinView?.finalUrl}")
            // Uses the XWebView background colour when it is a ColorDrawable; otherwise the
            // previous defaultColor, initially 0, is kept.
            if (webView.view is XWebView && (webView.view as XWebView).backGroundColor is ColorDrawable) {
                defaultColor = ((webView.view as XWebView).backGroundColor as ColorDrawable).color
            }
            analyseSnapshot(view, defaultColor, traces)
        } else {
            XLog.i(tag, "请求时间过短, 不检测白屏")
        }
    }

    /**
     * Restarts visible timing and allows a new check for every page start except the first one on
     * a window with no back history.
     */
    override fun onPageStarted(xWinView: IXWinView?, url: String?): Boolean {
        onPageStartTime = System.currentTimeMillis()
        if (xWinView?.canGoBack() == true || hasPageStarted) {
            startTime = System.currentTimeMillis()
            blankReported.set(false)
            containerStayTime = 0
        }
        hasPageStarted = true
        return super.onPageStarted(xWinView, url)
    }

    /**
     * Config is read per window; when disabled, no callback is registered, so no snapshot is ever
     * taken.
     */
    override fun onXWinCreated(xWinView: IXWinView?) {
        this.xWinView = xWinView
        initBlankScreen()
        if (!enable) {
            return
        }
        startTime = System.currentTimeMillis()
        lifecycleCallback = object : WebViewLifecycleCallback() {
            override fun onResume() {
                if (!enable) {
                    return
                }
                // Only resets the start when a pause preceded, so a resume without a pause does
                // not lose visible time.
                if (currentOnPause) {
                    startTime = System.currentTimeMillis()
                    currentOnPause = false
                }
            }

            override fun onPause() {
                if (!enable) {
                    return
                }
                currentOnPause = true
                // 未挂载、scheme 跳转或命中过滤配置时不检测
                if (xWinView?.isAttached == false || isSchemeLink) {
                    XLog.i(tag, "[JDHybrid][2.0]不检测白屏")
                    return
                } else if (WebBizUtils.hostListWithKeyWord(xWinView?.finalUrl, filterConfig)) {
                    XLog.i(tag, "[JDHybrid][2.0]不检测白屏")
                    return
                }
                // Example: startTime 1000 and a pause at 4000 add 3000 ms.
                containerStayTime += System.currentTimeMillis() - startTime
                startAnalyserBlankRatio(xWinView?.bridgeWebView?.view, xWinView?.bridgeWebView)
            }
        }
        lifecycleCallback?.let { xWinView?.registerWebViewLifecycleCallbacks(it) }
    }

    private var mainScope: CoroutineScope? = null

    /**
     * Cancels the pending connectivity check and unregisters the callback first. With
     * cacheThreshold 3, the cache is cleared only after 4 or more consecutive blank reports, and
     * only by the first instance to win the shared flag.
     */
    override fun onXWinDestroy() {
        isDestroy.set(true)
        mainScope?.cancel()
        lifecycleCallback?.let { xWinView?.unregisterWebViewLifecycleCallbacks(it) }
        if (cacheThreshold > 0 && blankScreenCount > cacheThreshold) {
            if (!executedClearCache.compareAndSet(false, true)) {
                return
            }
            try {
                xWinView?.clearCache(true)
                XLog.i(tag, "连续白屏 " + blankScreenCount + " 次，触发缓存清理")
                reportException(ERR_CLEAR_CACHE, "", "连续白屏 " + blankScreenCount + " 次，触发缓存清理")
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * Only main-frame navigations are added to the URL chain and the scheme-link check.
     */
    override fun shouldOverrideUrlLoading(xWinView: IXWinView?, resourceRequest: IWebResReq?, url: String?): Boolean {
        if (resourceRequest?.isForMainFrame == true) {
            recordOverrideUrl(url)
        }
        return super.shouldOverrideUrlLoading(xWinView, resourceRequest, url)
    }

    /**
     * Always returns false. When dynamicEnable is on, every error-level message is appended, and a
     * null message is appended as the text "null".
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        if (enable) {
            val msgStr: String? = consoleMessage?.message()
            if (!TextUtils.isEmpty(msgStr)) {
                if (msgStr?.startsWith("Uncaught") == true && !recordJSError.get()) {
                    xWinView?.recordTrace(2, "error", "jsError", "jsError")
                    recordJSError.set(true)
                }
            }
            if (dynamicEnable) {
                if (consoleMessage?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    if (jsLogs?.isEmpty() == true) {
                        jsLogs?.append("$msgStr")
                    } else {
                        jsLogs?.append(" | $msgStr")
                    }
                }
            }
        }
        return false
    }
}
