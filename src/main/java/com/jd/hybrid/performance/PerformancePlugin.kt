/*
 * Builds one performance record per page shown in a WebView and hands finished records to a
 * single-thread executor as PerformanceReportTask. WebView callbacks stamp timestamps, errors,
 * core details and hybrid ids into currentData, but only when the callback's URL matches the
 * record's URL. Each new navigation runs openNewPage: it reports the older preData, moves
 * currentData into preData and starts a fresh map. When a page finishes at 100% progress, script
 * is evaluated to read Performance API timing, paint, LCP and, for whitelisted hosts, resource
 * entries. reportCurrent then sends the record once both "timing" and "render" are present. The
 * companion holds process-wide state: remote configuration read once, page-view counts and the
 * most recently started view.
 */
package com.jd.hybrid.performance

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.webkit.ValueCallback
import com.jd.hybrid.util.ContainerPathUtil
import com.jd.libs.xwin.JDWebSdk
import com.jd.libs.xwin.Log
import com.jd.libs.xwin.WebSdkState
import com.jd.libs.xwin.base.utils.ConfigAdapter
import com.jd.libs.xwin.interfaces.ISslError
import com.jd.libs.xwin.interfaces.ISslErrorHandler
import com.jd.libs.xwin.interfaces.IWebResReq
import com.jd.libs.xwin.interfaces.IWebResResp
import com.jd.libs.xwin.interfaces.IXWinPage
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.interfaces.WebViewDelegate
import org.json.JSONArray
import org.json.JSONObject
import performance.jd.jdreportperformance.JDReportInterface
import performance.jd.jdreportperformance.minterface.InitInformation
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 性能采集插件
 */
class PerformancePlugin : WebViewDelegate(), IPerformanceReporter {
    // 添加自定义纬度（上层业务提供）
    private var markListener: PerfMarkListener? = null
    // 页面名
    private var pageName: String? = null
    // 页面跳转路径
    private var path = StringBuilder()
    /**
     * Record of the previous page. It is kept until onPageFinished of the current URL or the next
     * openNewPage reports it, and it is then replaced.
     */
    private var preData = HashMap<String, String?>()
    /**
     * Record being filled for the page in view. openNewPage replaces it with a new map rather than
     * clearing it, so a map handed out earlier keeps its old contents.
     */
    private var currentData = HashMap<String, String?>()
    /**
     * Only the first shouldInterceptLoadUrl call uses this flag. That call stamps LOAD_START on
     * the record created in init instead of opening another record.
     */
    private val firstLoad = AtomicBoolean(true)
    /**
     * Holds per-page counters, extras and IO entries. parseDynamicData copies them into
     * currentData and then starts a new instance.
     */
    private var dynamicData = DynamicData()
    /**
     * Set at the end of onXWinDestroy. After that, report and reportCurrent drop every record.
     */
    private val isDestroy = AtomicBoolean(false)
    /**
     * Set only during onXWinDestroy, so the last serialization of extraData is done while holding
     * its monitor.
     */
    private var needLock = AtomicBoolean(false)
    /**
     * The view this instance saw in onPageStarted. onXWinDestroy compares it with the shared
     * pageXWinView.
     */
    private var ownXWinView: IXWinView? = null

    /**
     * notInit is shared by all instances, so only the first instance in the process reads the
     * configuration. With preData and currentData both empty, openNewPage(null) reports nothing
     * and leaves a fresh record with pageType "XWin" and both bingo keys set to "0". INIT_START is
     * then stamped on that record.
     */
    init {
        // 首次实例化时读取采集配置
        if (notInit.getAndSet(false)) {
            initInfo(WebSdkState.getApplication())
        }

        if (enable) {
            openNewPage(null)
            currentData.put(INIT_START, System.currentTimeMillis().toString())
        }
    }

    /**
     * 开启新页面的记录，并上报上一页数据
     */
    private fun openNewPage(xWinView: IXWinView?) {
        // Folds the pending dynamic data into the outgoing record before it is rotated into
        // preData.
        parseDynamicData()
        // 上报上一页数据
        if (!preData.isEmpty()) {
            // A previous record not yet flushed by onPageFinished is sent here. Records already
            // marked REPORTED are skipped inside report.
            report(preData)
        }
        if (path.toString().isNotEmpty()) {
            currentData[PATH] = path.toString()
        } else {
            currentData.remove(PATH)
        }
        preData = currentData
        currentData = HashMap()
        try {
            // Converts milliseconds to seconds with six decimals. Locale.US forces a dot as the
            // decimal separator, so 1234567 ms becomes "1234.567000".
            val time = System.currentTimeMillis() / 1000.0
            val format: NumberFormat = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US))
            currentData[OCCUR_TIME] = format.format(time)
        } catch (e: Throwable) {
        }
        // With a null view, as in init, pageId is null and getPageType falls back to "XWin".
        currentData[PAGE_ID] = xWinView?.traceId
        currentData[PAGE_TYPE] = getPageType(xWinView?.webViewInfoBundle)
        currentData["businessBingo"] = "0"
        currentData["combingo"] = "0"
    }

    /**
     * Builds a multi-line text from the error code and the certificate fields. A null certificate
     * field is appended as the text "null", and a null error yields an empty string.
     */
    private fun parseSSLErr(sslError: ISslError?): String {
        if (sslError != null) {
            val primaryError = sslError.primaryError
            val sslStr = sslError.certificate?.toString()
            val issuedTo = sslError.certificate?.issuedTo?.dName
            val issuedBy = sslError.certificate?.issuedBy?.dName
            val validNotBead = sslError.certificate?.validNotBeforeDate
            val validNotafter = sslError.certificate?.validNotAfterDate
            val stringBuilder = StringBuilder()
            stringBuilder.append("SSL primaryError: ")
                .append(primaryError)
                .append(";\n SslCertificate:")
                .append(sslStr)
                .append(";\n Issued to:")
                .append(issuedTo)
                .append(";\n Issued by:")
                .append(issuedBy)
                .append(";\n ValidNotBeforeDate:")
                .append(validNotBead)
                .append(";\n ValidNotAfterDate:")
                .append(validNotafter)
                .append(";")
            return stringBuilder.toString()
        }
        return ""
    }

    /**
     * 使用业务类型，默认XWin
     */
    private fun getPageType(webViewInfoBundle: Bundle?): String? {
        var pageType = webViewInfoBundle?.getString(PAGE_TYPE)
        if (pageType.isNullOrEmpty()) {
            pageType = "XWin"
        } else {
            if (!pageType.contains("XWin-")) {
                pageType = "XWin-$pageType"
            }
        }
        return pageType
    }

    /**
     * Each entry is either "hostWord" or "hostWord,urlWord", and both parts are substring matches.
     * For example, "example.com,/item" matches host "m.example.com" only when the URL also
     * contains "/item". Entries with an empty first part or more than two parts never match.
     */
    private fun hostListWithKeyWord(
        url: String,
        host: String?,
        stringArray: Array<String>?
    ): Boolean {
        if (TextUtils.isEmpty(host)
            || TextUtils.isEmpty(url)
            || stringArray == null
            || stringArray.isEmpty()
        ) {
            return false
        }
        for (s in stringArray) {
            val condition =
                s.split(",".toRegex()).toTypedArray()
            if (condition.size == 1 && !TextUtils.isEmpty(condition[0])) {
                if (host?.contains(condition[0]) == true) {
                    return true
                }
            } else if (condition.size == 2 && !TextUtils.isEmpty(condition[0])) {
                if (host?.contains(condition[0]) == true && url.contains(condition[1])) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The script result arrives as a quoted JSON string literal, so escaped quotes are unescaped
     * and the outer quotes are stripped. Any failure, such as a null result from a script error,
     * is swallowed and no report is attempted.
     */
    private fun onPageFinishedParse(stringResult: String) {
        try {
            var resultNew = stringResult.replace("\\\"", "\"")
            // 首尾移除
            if (resultNew.contains("\"")) {
                // This step assumes the first and last characters are the enclosing quotes.
                resultNew = resultNew.substring(1, resultNew.length - 1)
            }
            val jsonObject = JSONObject(resultNew)
            parseTiming(jsonObject)
            parseLcp(jsonObject)
            parsePaint(jsonObject)
            parseResource(jsonObject)
            // The record is sent only if "render" is also present. In this class, only appendPerf
            // can supply it.
            reportCurrent()
        } catch (e: Exception) {
        }
    }

    private fun parseTiming(jsonObject: JSONObject) {
        // The timing object is stored as its JSON text. optString gives "" when the key is
        // missing.
        currentData[TIMING] = jsonObject.optString(TIMING)
    }

    private fun parseLcp(jsonObject: JSONObject) {
        currentData[LCP] = jsonObject.optString(LCP)
    }

    private fun parseResource(jsonObject: JSONObject) {
        // The raw resource entry array text is kept under a temporary key.
        currentData[RESOURCE_TIMING_TMP] = jsonObject.optString("resource")
    }

    /**
     * Only first-paint and first-contentful-paint are kept, and their startTime is stored as
     * double text such as "312.5". A missing startTime is stored as "NaN".
     */
    private fun parsePaint(jsonObject: JSONObject) {
        val paint = jsonObject.optJSONArray("paint") ?: return
        for (i in 0 until paint.length()) {
            val obj = paint.getJSONObject(i)
            val startTime = obj.optDouble("startTime").toString()
            when (obj.optString("name")) {
                "first-paint" -> {
                    currentData[FP] = startTime
                }
                "first-contentful-paint" -> {
                    currentData[FCP] = startTime
                }
            }
        }
    }

    /**
     * A record must have at least one lifecycle stamp to pass the filter. Records with none of
     * page finish, page start, init start, load start or interrupt are dropped while the filter is
     * on.
     */
    private fun report(data: HashMap<String, String?>?) {
        if (!enable || isDestroy.get() || data == null || data.isEmpty() || "1" == data[REPORTED]) {
            return
        }
        if (reportFilterEnable && data[PAGE_FINISH] == null && data[PAGE_START] == null && data[INIT_START] == null && data[LOAD_START] == null && data[INTERRUPT] == null
        ) {
            Log.d(
                "XWebView",
                "PerformancePlugin: reportFilter enable, this record will NOT be reported. URL = ${data[URL]}"
            )
            return
        }
        // A record built before openNewPage filled PATH gets the current chain here. The pageName
        // from onXWinCreated is also added just before submission.
        if (data[PATH] == null) {
            data[PATH] = path.toString()
        }
        data[PAGE_NAME] = pageName
        // threadPool exists only when the configuration enabled collection, so with no pool the
        // record is silently not sent.
        threadPool?.submit(PerformanceReportTask(data))
    }

    /**
     * Resource entries are collected only when the remote whitelist is non-empty, maxResourceNum
     * is positive and the URL's host matches a whitelist entry.
     */
    private fun resourceEnable(url: String?): Boolean {
        if (url == null) {
            return false
        }
        var enable = false
        if (!TextUtils.isEmpty(url) && mResourceWhiteList != null && mResourceWhiteList!!.isNotEmpty() && maxResourceNum > 0) {
            val uri = Uri.parse(url)
            if (uri.host != null) {
                enable = hostListWithKeyWord(url, uri.host, mResourceWhiteList)
            }
        }
        return enable
    }

    /**
     * The extra JSON is created on first use, and a repeated key overwrites the earlier value. It
     * reaches the record only at the next parseDynamicData.
     */
    override fun appendExtra(key: String?, value: Any?) {
        if (key.isNullOrEmpty() || value == null) {
            return
        }
        if (dynamicData.extraData == null) {
            dynamicData.extraData = JSONObject()
        }
        dynamicData.extraData?.put(key, value)
    }

    /**
     * 所有io啥都加上吧
     */
    override fun appendIODetail(url: String?, time: Long) {
        if (url == null) {
            return
        }
        if (dynamicData.ioDetail == null) {
            dynamicData.ioDetail = JSONArray()
        }
        val jsonObj = JSONObject()
        jsonObj.put("url", url)
        jsonObj.put("time", time)
        dynamicData.ioDetail?.put(jsonObj)
    }

    /**
     * Stores a business mark directly in currentData and forwards it to the mark listener. A
     * "pageType" value gets the same prefix as in getPageType, so "H5" is stored as "XWin-H5".
     */
    override fun appendPerf(key: String?, value: String?) {
        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        if (!enable) {
            return
        }
        if (key.isEmpty()) {
            return
        }
        var finalValue = value
        if ("pageType" == key && !value.contains("XWin-")) {
            finalValue = "XWin-$value"
        }
        currentData[key] = finalValue
        markListener?.onMark(key, finalValue)
    }

    /**
     * 停止pp采集
     */
    fun disableReport() {
        // enable lives in the companion, so this stops collection for every instance in the
        // process.
        enable = false
    }

    /**
     * Commit events for URLs other than the record's URL are ignored.
     */
    override fun onPageCommitVisible(xWinView: IXWinView?, url: String?) {
        if (!enable) {
            return
        }
        if (currentData[URL] == url) {
            currentData[PAGE_COMMIT] = System.currentTimeMillis().toString()
        }
    }

    /**
     * The first finish of the record's own URL flushes preData. A finish for another URL may
     * instead give an unfinished, URL-less preData its URL.
     */
    override fun onPageFinished(xWinView: IXWinView?, url: String?) {
        if (!enable) {
            return
        }
        // 获取完整信息，之前页面上报
        if (currentData[URL] == url && currentData[PAGE_FINISH] == null) {
            report(preData)
            preData = HashMap()
        } else { // 非当前页面
            if (preData.isNotEmpty() && preData[URL] == null && preData[PAGE_FINISH] == null) {
                preData[URL] = url
            }
        }
        if (currentData.isEmpty()) {
            return
        }
        // 重定向仅记录第一次
        var finishTime = currentData[PAGE_FINISH]
        if (finishTime.isNullOrEmpty()) {
            finishTime = System.currentTimeMillis().toString()
            currentData[PAGE_FINISH] = finishTime
        }
        //是否使用joyworker
        if (xWinView != null) {
            val ready = xWinView.webViewInfoBundle?.getBoolean("readyForWorker", false) == true
            appendExtra("isUseJoyWorker", if (ready) "1" else "0")
        }
        if (xWinView !is IXWinPage) return
        val xWinPageController = xWinView.xWinPageController
        // Script data is read only for page views that report progress 100. Earlier finishes stop
        // after the timestamps.
        if (xWinPageController == null || xWinPageController.progress < 100) return
        // 标注 100% 状态
        currentData[PAGE_FINISH100] = System.currentTimeMillis().toString()
        if (resourceEnable(url)) {
            xWinView.bridgeWebView?.evaluateJavascript(
                JS_GET_DATA,
                ValueCallback<String> { stringResult ->
                    onPageFinishedParse(stringResult)
                })
        } else {
            // Same parsing as onPageFinishedParse, but without resource entries, for hosts outside
            // the whitelist.
            xWinView.bridgeWebView?.evaluateJavascript(JS_GET_DATA_WITHOUT_RESOURCE,
                ValueCallback<String> { stringResult ->
                    try {
                        var resultNew = stringResult.replace("\\\"", "\"")
                        // 首尾移除
                        if (resultNew.contains("\"")) {
                            resultNew = resultNew.substring(1, resultNew.length - 1)
                        }
                        val jsonObject = JSONObject(resultNew)
                        parseTiming(jsonObject)
                        parseLcp(jsonObject)
                        parsePaint(jsonObject)
                        reportCurrent()
                    } catch (e: Exception) {
                    }
                })
        }
    }

    /**
     * The URL is added to the container path unless the "wvPathRecord" switch is off, and the load
     * is counted in the page-view table. It always returns false, so loading is never taken over.
     */
    override fun onPageStarted(xWinView: IXWinView?, url: String?): Boolean {
        if (!enable) {
            return false
        }
        if (ConfigAdapter.getBoolean("wvPathRecord", true)) {
            url?.let {
                ContainerPathUtil.add(it)
            }
        }

        // pageXWinView is shared by all instances and points at whichever view started a page
        // last.
        pageXWinView = xWinView
        ownXWinView = xWinView
        // 当前URL与自己保存URL匹配
        if (currentData[URL] == url) {
            currentData[PAGE_START] = System.currentTimeMillis().toString()
        }
        xWinView?.let {
            // Installs a largest-contentful-paint observer whose last value the finish scripts
            // read back.
            it.bridgeWebView?.evaluateJavascript(JS_LISTEN_LCP, null)
        }
        if (xWinView is IXWinPage) {
            val xWinPageController = xWinView.xWinPageController
            currentData["useragent"] = xWinPageController?.userAgent
            currentData["coreType"] = xWinView.webViewSdkType
            currentData["coreVersion"] = xWinView.thirdCoreVersion.toString()
            appendExtra("coreWeb", JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE)
            appendExtra(
                "cacheWebView",
                xWinView.webViewInfoBundle?.getBoolean("cacheWebView", false)
            )
        }
        currentData[PAGE_ID] = xWinView?.traceId
        xWinView?.webViewInfoBundle?.let { bundle ->
            val hybridId = bundle.getString("hybridId")
            val commonHybridId = bundle.getString("comHybridId")
            if (!hybridId.isNullOrEmpty()) {
                currentData["hybridId"] = hybridId
            }
            if (!commonHybridId.isNullOrEmpty()) {
                currentData["comhybridId"] = commonHybridId
            }
        }
        onPageLoad(url)
        return false
    }

    /**
     * Only errors for the record's own URL are kept, and a later one overwrites an earlier one.
     * Errors of sub-resources with other URLs are dropped.
     */
    override fun onReceivedError(
        xWinView: IXWinView?,
        errorCode: Int,
        description: String?,
        resReq: IWebResReq
    ) {
        if (!enable) {
            return
        }
        if (currentData[URL] == resReq.url?.toString()) {
            currentData[ERR_CODE] = errorCode.toString()
            currentData[ERR_MSG] = description
        }
    }

    /**
     * HTTP errors build up as a JSON array kept as text under SOURCE_ERR, which is re-parsed on
     * each call. A blank URL is skipped, while a null URL leaves the url key out of the entry.
     */
    override fun onReceivedHttpError(
        xWinView: IXWinView?,
        code: Int,
        msg: String?,
        resReq: IWebResReq
    ) {
        if (!enable) {
            return
        }
        val url = resReq.url
        if (url != null && url.toString().isBlank()) {
            return
        }
        val errorStr = currentData[SOURCE_ERR]
        val errorArray = if (errorStr.isNullOrEmpty()) JSONArray() else JSONArray(errorStr)
        val errorObj = JSONObject()
        errorObj.put(URL, resReq.url?.toString())
        errorObj.put(ERR_CODE, code)
        errorObj.put("msg", msg)
        errorArray.put(errorObj)
        currentData[SOURCE_ERR] = errorArray.toString()
    }

    /**
     * SSL errors build up in the same way under SSL_ERR, with the readable description from
     * parseSSLErr as the message.
     */
    override fun onReceivedSslError(
        xWinView: IXWinView?,
        sslErrorHandler: ISslErrorHandler?,
        sslError: ISslError?
    ) {
        if (!enable) {
            return
        }
        val errorStr = currentData[SSL_ERR]
        val errorArray = if (errorStr.isNullOrEmpty()) JSONArray() else JSONArray(errorStr)
        val errorObj = JSONObject()
        errorObj.put(URL, sslError?.url)
        errorObj.put(ERR_CODE, sslError?.primaryError)
        errorObj.put("msg", parseSSLErr(sslError))
        errorArray.put(errorObj)
        currentData[SSL_ERR] = errorArray.toString()
    }

    override fun onReceivedTitle(xWinView: IXWinView?, title: String?) {
        if (!enable) {
            return
        }
        currentData[NAME] = title
    }

    /**
     * Exposes a PerformanceJS bridge to page script and stamps INIT_FINISH. pageName is taken from
     * the simple class name of the view's context.
     */
    override fun onXWinCreated(xWinView: IXWinView?) {
        if (!enable) {
            return
        }
        val isIsp = xWinView is IXWinPage
        if (isIsp) {
            val pj = PerformanceJS(xWinView as IXWinPage)
            val xWinPageController = xWinView.xWinPageController
            xWinPageController?.addJavascriptInterface(pj, "JDPerformance")
        }
        currentData[INIT_FINISH] = System.currentTimeMillis().toString()
        pageName = xWinView?.context?.javaClass?.simpleName
        xWinView?.webViewInfoBundle?.let { bundle ->
            bundle.putSerializable("currentRecord", currentData)
            currentData[PAGE_TYPE] = getPageType(bundle)
        }
        if (isIsp) {
            val xWinPageController = (xWinView as IXWinPage).xWinPageController
            currentData["useragent"] = xWinPageController?.userAgent
        }
    }

    /**
     * A page that started but never finished is marked as interrupted. The order matters: both
     * pending records are reported before isDestroy is set, because report refuses everything
     * afterwards.
     */
    override fun onXWinDestroy() {
        if (currentData[PAGE_FINISH] == null && currentData[PAGE_START] != null) {
            currentData[INTERRUPT] = System.currentTimeMillis().toString()
        }
        if (!preData.isEmpty()) {
            report(preData)
        }
        needLock.set(true)
        parseDynamicData()
        report(currentData)

        isDestroy.set(true)
        markListener = null
        // The shared view is cleared only if it is still this instance's view, so a newer page's
        // view stays set.
        if (pageXWinView === ownXWinView) {
            pageXWinView = null
        }
        ownXWinView = null
    }

    /**
     * With an empty currentData this returns before the reset, so the dynamic data carries over to
     * the next record.
     */
    private fun parseDynamicData() {
        if (currentData.isEmpty() == true) {
            return
        }

        currentData[C_BINGO_COUNT] = dynamicData.hybridCCount.toString()
        currentData[BINGO_COUNT] = dynamicData.hybridCount.toString()

        dynamicData.ioDetail?.let {
            currentData[IO_DETAIL] = it.toString()
        }

        if (dynamicData.extraData != null) {
            val extraData = dynamicData.extraData
            if (needLock.get()) {
                synchronized(extraData!!) {
                    currentData[EXTRA] = dynamicData.extraData?.toString()
                }
            } else {
                currentData[EXTRA] = dynamicData.extraData?.toString()
            }
        }

        // Resetting here keeps counters and extras from leaking into the next page's record.
        dynamicData = DynamicData()
    }

    /**
     * 数据齐全时上报当前页面
     */
    fun reportCurrent() {
        if (!enable) {
            return
        }
        if (isDestroy.get() == true) {
            return
        }
        if (currentData.isNullOrEmpty()) {
            return
        }
        if (currentData[TIMING] == null || currentData["render"] == null) {
            return
        }
        // 是否使用joyworker
        ownXWinView?.let { view ->
            val ready = view.webViewInfoBundle?.getBoolean("readyForWorker", false) == true
            appendExtra("isUseJoyWorker", if (ready) "1" else "0")

            if (ConfigAdapter.getBoolean("reportWidgetRender", true)) {
                val widgetRender = view.widgetRender
                val openLayer = widgetRender?.isLayerRender() == true
                appendExtra("useLayerRender", if (openLayer) "1" else "0")
            }

        }
        parseDynamicData()
        report(currentData)
    }

    /**
     * Every URL is added to path, including non-HTTP ones. The first call only stamps LOAD_START;
     * later http or https URLs open a new record, and other schemes return before URL is updated.
     * It always returns false.
     */
    override fun shouldInterceptLoadUrl(xWinView: IXWinView?, url: String): Boolean {
        if (!enable) {
            return false
        }
        path.append("-->").append(url)
        if (firstLoad.getAndSet(false)) { // 首次状态
            currentData[LOAD_START] = System.currentTimeMillis().toString()
        } else {
            // 跳转
            if (url.startsWith("http://") || url.startsWith("https://")) {
                openNewPage(xWinView)
            } else {
                return false
            }
        }
        currentData[URL] = url
        return false
    }

    /**
     * A non-redirect navigation opens a new record. A redirect keeps the same record and only
     * replaces its URL, so timestamps collected so far stay attached.
     */
    override fun shouldOverrideUrlLoading(
        xWinView: IXWinView?,
        resourceRequest: IWebResReq?,
        url: String?
    ): Boolean {
        if (!enable) {
            return false
        }
        if (url != null && resourceRequest != null) {
            if (!resourceRequest.isRedirect) {
                openNewPage(xWinView)
            }
            currentData[URL] = url
            path.append("-->").append(url)
        }
        return false
    }

    fun unregisterMarkListener() {
        markListener = null
    }

    /**
     * 注册打点监听
     */
    fun registerPerfMarkListener(listener: PerfMarkListener) {
        markListener = listener
    }

    /**
     * A response from the superclass is wrapped in a ShouldInterceptRequestResponse together with
     * this plugin and the URL, and a null response stays null.
     */
    override fun shouldInterceptRequest(
        xWinView: IXWinView?,
        resourceRequest: IWebResReq?,
        url: String?
    ): IWebResResp? {
        val response = super.shouldInterceptRequest(xWinView, resourceRequest, url)
        if (response != null) {
            return ShouldInterceptRequestResponse(response, this, url)
        }

        return null
    }

    companion object {
        // 初始化过标识符
        val notInit = AtomicBoolean(true)

        /**
         * 可供上层决策性能采集结果是否入库
         * 默认开启
         */
        var reportFilterEnable: Boolean = true

        /**
         * 关闭过滤器时 {@param disableFilter} 传true
         */
        @JvmStatic
        fun disableReportFilter(disableFilter: Boolean) {
            // Passing true turns the lifecycle-stamp filter in report off, and passing false turns
            // it back on.
            reportFilterEnable = !disableFilter
        }

        /**
         * Process-wide switch, false until initInfo reads a strategy whose ret is "1".
         */
        var enable = false

        @Volatile
        var mReportDetail = false
        var maxResourceNum = 0
        private var mResourceWhiteList: Array<String>? = null
        var hostBlackList: Array<String>? = null
        /**
         * A single thread, so submitted reports are processed one at a time in submission order.
         */
        private var threadPool: ExecutorService? = null

        // url 域名路径 ——> pv
        private val loadTimes = ConcurrentHashMap<String, Int>()

        /**
         * scheme + host + path 作为key
         */
        private fun getKey(url: String?): String? {
            var key: String? = null
            if (!TextUtils.isEmpty(url)) {
                try {
                    val uri = Uri.parse(url)
                    key = ""
                    if (uri.scheme != null) {
                        key += uri.scheme
                    }
                    if (uri.host != null) {
                        key += uri.host
                    }
                    if (uri.path != null) {
                        key += uri.path
                    }
                } catch (ignored: Exception) {
                }
            }
            return key
        }

        /**
         * pv采集
         */
        fun getLocalPV(url: String?): Int {
            // Returns the stored count for the key, or 1 when the URL has no key or was never
            // counted.
            var count = 1
            val key = if (url == null) null else getKey(url)
            if (!key.isNullOrEmpty()) {
                loadTimes[key]?.let {
                    count = it
                }
            }
            return count
        }

        /**
         * 累加PV
         */
        fun onPageLoad(url: String?) {
            // Increments the count for the URL's key, starting from 0, so the first load stores 1.
            val key = if (url == null) null else getKey(url)
            if (!key.isNullOrEmpty()) {
                val times = loadTimes[key]
                loadTimes[key] = (times ?: 0) + 1
            }
        }

        /**
         * Taken from elapsedRealtime when the companion is initialized, so it stays constant for
         * the whole process.
         */
        val HDB_SESSION: String = SystemClock.elapsedRealtime().toString()
        var initInfo: InitInformation? = null
        var pageXWinView: IXWinView? = null

        /**
         * 业务专用
         * 提供初始化信息
         */
        @JvmStatic
        fun init(context: Context, initInformation: InitInformation) {
            initInfo = initInformation
        }

        @JvmStatic
        fun initInfo(context: Context) {
            // Reads the remote strategy. ret "1" enables collection and creates the one-thread
            // pool. The param JSON supplies "detail", "maxResourceNum", a ";"-separated
            // "whiteList" of host entries and a ";"-separated "hbl" host blacklist. Any exception
            // leaves the values set so far, and a null strategy leaves everything at its defaults.
            try {
                var strategy = JDReportInterface.getEntity(
                    context,
                    PerformancePlugin.REPORT_TYPE_ID,
                    REPORT_CHILD_ID
                )
                if (strategy == null) {
                    return
                }
                // 1 开 0 关
                val ret = strategy.ret
                enable = ("1" == ret)
                if (enable) {
                    //默认开启1个线程
                    threadPool = Executors.newFixedThreadPool(1)
                }
                val paramStr = strategy.param
                val param = if (paramStr.isNullOrEmpty()) JSONObject() else JSONObject(paramStr)
                mReportDetail = (1 == param.optInt("detail", 0))
                maxResourceNum = param.optInt("maxResourceNum", 0)
                val whiteListStr = param.optString("whiteList")
                if (!TextUtils.isEmpty(whiteListStr)) {
                    mResourceWhiteList = whiteListStr.split(";".toRegex()).toTypedArray()
                }
                val blackStr = param.optString("hbl")
                if (!TextUtils.isEmpty(blackStr)) {
                    hostBlackList = blackStr.split(";".toRegex()).toTypedArray()
                }
            } catch (e: Exception) {
            }
        }

        const val HYBRID_FILE_VERSION = "f_version"
        const val HYBRID_CONFIG_VERSION = "c_version"
        const val HYBRID_SHARED_CONFIG_VERSION = "cf_version"
        const val HYBRID_SHARED_FILE_VERSION = "cc_version"
        const val HYBRID_ID = "hybridId"
        const val SHARED_HYBRID_ID = "comhybridId"


        const val REPORT_TYPE_ID = "7"
        const val REPORT_CHILD_ID = "4"

        //js获取数据
        const val JS_GET_DATA = "try{JSON.stringify({'timing':window.performance.timing,'resource':window.performance.getEntriesByType('resource'),'paint':window.performance.getEntriesByType('paint'),'lcp':window.jdhybrid_performance_lcp ? window.jdhybrid_performance_lcp.toString():''})}catch(e){}"

        //不包含资源js获取数据
        const val JS_GET_DATA_WITHOUT_RESOURCE =
            "try{JSON.stringify({'timing':window.performance.timing,'paint':window.performance.getEntriesByType('paint'),'lcp':window.jdhybrid_performance_lcp ? window.jdhybrid_performance_lcp.toString():''})}catch(e){}"


        /**
         * lcp得到的监听脚本
         */
        const val JS_LISTEN_LCP =
            "try{const po = new PerformanceObserver((entryList) => {const entries = entryList.getEntries();const lastEntry = entries[entries.length - 1];window.jdhybrid_performance_lcp = lastEntry.renderTime || lastEntry.loadTime;});po.observe({type: 'largest-contentful-paint', buffered: true});}catch (e) {}"


        /**
         * report skips any record whose value for this key is "1".
         */
        const val REPORTED = "reported"

        /**
         * 页面种类
         */
        const val PAGE_TYPE = "pageType"

        /**
         * 首次绘制时间
         */
        const val FP = "fp"

        /**
         * 首次内容绘制时间
         */
        const val FCP = "fcp"

        /**
         * 最大可见元素时刻
         */
        const val LCP = "lcp"

        /**
         * 性能API
         */
        const val TIMING = "timing"

        const val INIT_START = "initStart"
        /**
         * reportCurrent waits for this key before sending the current record.
         */
        const val RENDER = "render"
        const val DYN_RENDER = "dynRender"
        const val NAME = "bName"
        const val INIT_FINISH = "initFinish"

        const val LOAD_START = "loadStart"
        const val PAGE_START = "pageStart"
        const val PAGE_FINISH = "pageFinish"
        const val PAGE_COMMIT = "pageCommit"
        const val PAGE_FINISH100 = "pageFinish100"
        const val URL = "url"
        const val UA = "useragent"
        const val ERR_CODE = "errorCode"
        const val ERR_MSG = "errorMsg"

        /**
         * 内核
         */
        const val CORE_TYPE = "coreType"

        /**
         * 内核版本
         */
        const val CORE_VER = "coreVersion"
        const val PAGE_NAME = "pageName"

        /**
         * 页面跳转路径，自己维护
         */
        const val PATH = "path"

        const val RESOURCE_SIZE = "resourceSize"
        const val IMG_SIZE = "imgSize"
        const val IMG_NUM = "imgNum"
        const val SOURCE_ERR = "sourceError"
        const val SSL_ERR = "sslError"
        /**
         * Key under which parseResource keeps the raw resource entry text.
         */
        const val RESOURCE_TIMING_TMP = "resourceTiming_temp"
        const val RESOURCE_TIMING = "resourceTiming"
        const val CORE_WEB = "coreWeb"
        // 是否使用缓存的WebView
        const val USE_CACHE_WEB = "cacheWebView"
        // 是否使用joyworker
        const val USE_JOY_WORKER = "isUseJoyWorker"

        /**
         * 是否使用异层渲染
         */
        const val USE_LAYER_RENDER = "useLayerRender"


        /**
         * 中断
         */
        const val INTERRUPT = "interrupt"

        /**
         * bizOfflineBingo计数
         * 业务型离线包使用次数 和 公共离线包使用次数
         */
        const val BIZ_OFFLINE_BINGO = "businessBingo"

        /**
         * openNewPage sets this key and BIZ_OFFLINE_BINGO to "0" on each new record.
         */
        const val SHARED_OFFLINE_BINGO = "combingo"


        const val BINGO_COUNT = "bingoCount"
        /**
         * parseDynamicData writes this key and BINGO_COUNT from the per-page counters.
         */
        const val C_BINGO_COUNT = "cBingoCount"

        /**
         * 预下载状态码
         */
        const val PRELOAD_STATUS = "preloadStatus"

        const val HTML_PRE_DOWNLOAD_STATUS = "htmlPreDownload"
        const val HTML_PRE_DOWNLOAD_START = "htmlPreStart"
        const val HTML_PRE_DOWNLOAD_END = "htmlPreEnd"

        //解析的IP
        const val IP = "resolvedIp"
        //session
        const val SESSION = "hbdsession"
        /**
         * Key for the JSON array built by appendIODetail.
         */
        const val IO_DETAIL = "ioDetail"
        const val H5_DATA = "h5data"
        const val LAST_PAGE = "lastPage"
        //发生时间
        const val OCCUR_TIME = "occurTime"
        const val EXTRA = "extra"
        const val PAGE_ID = "pageId"
        const val BIZ_TYPE = "businessType"
        const val FIRST_TIME = "firsttime"
    }
}
