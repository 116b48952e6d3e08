/*
 * Hosts a web page as a child page of a parent fragment and relays its scrolling, back presses,
 * page-view reporting and anchor messages to that parent and to an optional communicate listener.
 * When the arguments set tttSubPageDelayLoad, onCreate turns automatic loading off, and the first
 * load waits until setChecked reports the page as selected. initWeb attaches a scroll listener, a
 * title-back handler and a touch listener to the web view. The touch state they record decides
 * which scroll events are forwarded and whether a programmatic smooth scroll may start. Visibility
 * callbacks drive realResume and realPause, which resend the last scroll offset and may report a
 * page view natively or reload the page.
 */
package com.jd.lib.ttt.page.fragment

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Scroller

import androidx.lifecycle.ViewModelProvider

import app.layout.fixedSizeConvert

import com.jd.framework.json.JDJSON
import com.jd.lib.ttt.frame.interfaces.ICheck
import com.jd.lib.ttt.frame.interfaces.IKeyEvent
import com.jd.lib.ttt.frame.interfaces.ISendMessage
import com.jd.lib.ttt.frame.interfaces.ITTTCommonBridge
import com.jd.lib.ttt.frame.interfaces.TTTCallback
import com.jd.lib.ttt.frame.interfaces.top.INotifyScroll
import com.jd.lib.ttt.page.model.TTTActivityLoadViewModel
import com.jd.lib.ttt.page.model.TTTActivityViewModel
import com.jd.lib.ttt.page.utils.BabelPvReporter
import com.jd.lib.ttt.page.utils.BabelSwitchConfig
import com.jd.lib.ttt.page.utils.BundleUtils
import com.jd.lib.ttt.page.utils.TTTABTestUtils
import com.jd.libs.xwin.interfaces.IGetXWinPage
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.interfaces.WebViewDelegate
import com.jd.libs.xwin.widget.XWebView
import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.TaskFloatViewHelper
import com.weltetia.common.BaseActivity
import com.weltetia.common.InterveneReturnHelper
import com.weltetia.common.babelrn.common.BabelXView
import com.weltetia.common.babelrn.common.BaseNativeCallBack
import com.weltetia.common.babelrn.utils.M2BabelUtil
import com.weltetia.common.marketing.MarketingBaseMFragment
import com.weltetia.common.marketing.interfaces.ICommunicateListener
import com.weltetia.common.marketing.interfaces.ISetCommunicateListener
import com.weltetia.common.web.uilistener.TitleBackListener
import com.weltetia.common.web.uilistener.WebViewScrollListener
import com.weltetia.common.web.util.WebUtils
import com.weltetia.jdma.minterface.PvInterfaceParam
import com.weltetia.sdk.oklog.OKLog
import com.weltetia.tracker.ISPMParamProvider

import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.abs

import org.json.JSONException
import org.json.JSONObject

class PagerMFragment : MarketingBaseMFragment(),
    BaseNativeCallBack, ICheck, BabelXView, IKeyEvent,
    ITTTCommonBridge, ISPMParamProvider, ISetCommunicateListener, ISendMessage {

    private val TAG = "PagerMFragment"

    /**
     * Parsed from the web entity url in initWeb, and parsed again in resetWebUrl when
     * BabelSwitchConfig.resetActivityIdInReload is on; it keys the switch lookups and the PV
     * reporting.
     */
    var activityId: String? = null
    private var tttSubPageDelayLoad = false
    /**
     * Stays null until setChecked first runs; isChecked treats null as checked.
     */
    private var mIsCheck: Boolean? = null
    /**
     * Created lazily by loadWeb or realResume from the biz type and activity id; after creation
     * this class only ever lowers it to false.
     */
    private var nativeReportPV: AtomicBoolean? = null
    /**
     * Last vertical offset sent to the parent; realResume resends it, and it is reset to 0 when
     * the page reports being at the top.
     */
    private var currentScrollY = 0
    /**
     * Without the multiple-intercept switch, this limits shouldInterceptBack to consulting
     * controlbacktype once.
     */
    private var hasCachedControlBackType = false

    private var menuVisible = false

    /**
     * Cleared at the end of the first onResume; getPageParam reports it as sign 0 before that and
     * 1 after.
     */
    private var firstResume = true

    private var mCommunicateListener: ICommunicateListener? = null

    override fun setCommunicateListener(listener: ICommunicateListener?) {
        mCommunicateListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read and applied before super.onCreate, so the base fragment's creation already sees
        // auto-loading switched off.
        tttSubPageDelayLoad = arguments?.getBoolean("tttSubPageDelayLoad") ?: false
        if (tttSubPageDelayLoad) {
            setAutoLoadWeb(false)
        }
        super.onCreate(savedInstanceState)
        setIsUseBasePV(true)
        setPageId("InlineWebView_H5PV")
    }

    /**
     * 立即调用webview加载方法
     */
    private fun getDataImmediately() {
        if (OKLog.D) {
            getUrl()
        }
        // SPM parameters are recorded for the current activity id before the load starts.
        BabelPvReporter.mtaSpmParams(this, jdWebView, activityId)
        super.loadWeb()
    }

    /**
     * 立即调用webview加载方法
     */
    private fun getDataImmediately(url: String) {
        BabelPvReporter.mtaSpmParams(this, jdWebView, activityId)
        super.loadWeb(url)
    }

    /**
     * 保证延迟加载只触发一次
     */
    private val loadFirst = AtomicBoolean()

    /**
     * 选中状态变化时，延迟加载的子页面在此触发首次加载
     */
    override fun setChecked(isCheck: Boolean, source: String, bundle: Bundle?) {
        // The flag is stored on every call, even when no load follows.
        mIsCheck = isCheck
        // Only attached, delay-loaded pages load here; for all other pages this method just
        // records the flag.
        if (isCheck && isAdded && tttSubPageDelayLoad) {
            // getAndSet lets only the first selection through, so repeated or concurrent
            // selections return without loading again.
            if (loadFirst.getAndSet(true)) {
                return
            }
            try {
                var url = bundle?.getString("url") ?: ""
                if (TextUtils.isEmpty(url)) {
                    url = arguments?.getString("url") ?: ""
                    if (BabelSwitchConfig.resetTTTParam() && !TextUtils.isEmpty(url)) {
                        var newParam = M2BabelUtil.getBabelParam(url)
                        url = WebUtils.mergeUrlAndQuery(url, "tttparams", newParam)
                        getDataImmediately(url)
                    } else {
                        getDataImmediately()
                    }
                } else {
                    getDataImmediately(url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Clearing the guard lets a later selection retry the first load after a failure.
                loadFirst.set(false)
            }
        }
    }

    override fun initWeb() {
        // The activity id is parsed and SPM parameters set before super.initWeb, so they are
        // available while the base class sets up the web view.
        activityId = BundleUtils.parseActivityId(webEntity?.url)
        BabelPvReporter.mtaSpmParams(this, jdWebView, activityId)
        super.initWeb()

        // Everything below needs the web view, so setup stops here if the base class produced
        // none.
        if (jdWebView == null) {
            return
        }
        jdWebView.addWebViewScrollListener(webViewScrollListener)
        jdWebView.setTitleBackListener(object : TitleBackListener {
            // Hardware back is not consumed here; onKeyDown applies the back rules for key
            // presses.
            override fun keyBack(): Boolean {
                return false
            }

            // Order of precedence: the page's own back callback, then InterveneReturnHelper, then
            // the activity's onTitleBack. Returning true only in the first two cases stops further
            // handling.
            override fun titleBack(): Boolean {
                if (shouldInterceptBack()) {
                    invokeH5Dialog()
                    return true
                }
                if (finalInterceptBack()) {
                    return true
                }
                if (activity is BaseActivity) {
                    (activity as BaseActivity).onTitleBack()
                }
                return false
            }

        })
        // Always returns false, so the web view still gets every event; the listener only records
        // touch state.
        jdWebView.xWinView.addWebViewTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // A new press assumes a click, lets scroll events through again, and cancels
                    // any programmatic scroll so the finger takes over.
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.x
                        startY = event.y
                        isClick = true
                        isFilterScrollYEvent = false
                        isUserTouching = true
                        stopActiveScrolling()
                    }
                    // A press that stayed a click turns on scroll-event filtering; then the
                    // top-of-page check runs.
                    MotionEvent.ACTION_UP -> {
                        if (isClick) {
                            onViewClick(v)
                        }
                        isUserTouching = false
                        tryExpandTab()
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        isUserTouching = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val moveX = abs(event.x - startX)
                        val moveY = abs(event.y - startY)
                        // Movement of 5 px or more on either axis cancels the click. Example:
                        // moving 6 px sideways is a drag, while moving 4 px on both axes is still
                        // a click.
                        if (moveX >= 5f || moveY >= 5f) {
                            isClick = false
                        }
                    }
                }
                return false
            }
        })
        // Failures here are ignored so a page without a pull-to-refresh view still finishes
        // initialisation.
        try {
            addWebViewOnRefreshScrollListener()
        } catch (e: Exception) {
        }
        jdWebView.registerDelegate(object : WebViewDelegate() {
            override fun onPageFinished(view: IXWinView?, url: String?) {
                // Writes "1" to the activity-scoped load ViewModel, which is shared by every
                // fragment of the same activity.
                ViewModelProvider(thisActivity).get(TTTActivityLoadViewModel::class.java)
                    .setLoadStatus("1")
            }
        })
    }

    /**
     * Cancels the pending smooth-scroll step and drops both references. It is called on touch
     * down, on pause and before a new smooth scroll starts.
     */
    private fun stopActiveScrolling() {
        scrollHandler?.let { handler ->
            scrollRunnable?.let { runnable ->
                handler.removeCallbacks(runnable)
            }
        }
        scrollHandler = null
        scrollRunnable = null
    }

    /**
     * When the finger lifts while the web content is at scrollY 0, offset 0 is reported to the
     * parent and to the listener. Non-XWebView views and non-zero offsets report nothing.
     */
    private fun tryExpandTab() {
        val bridgeWebView = jdWebView.bridgeWebView ?: return
        if (bridgeWebView.view is XWebView) {
            if ((bridgeWebView.view as XWebView).webScrollY == 0) {
                if (parentFragment is INotifyScroll) {
                    currentScrollY = 0
                    val scroll = parentFragment as? INotifyScroll
                    scroll?.onScrollChange(0, 0, 0, 0, this@PagerMFragment, INotifyScroll.SOURCE_ON_SCROLL)
                }
                mCommunicateListener?.onScrollChange(0, 0, 0, 0)
                return
            }
        }
    }

    /**
     * Scrolls to the top before reloading; exceptions are swallowed.
     */
    override fun refreshDataOnly() {
        try {
            scrollWebContent(0, 0)
            jdWebView.reload()
        } catch (e: Exception) {
        }
    }

    /**
     * Both branches scroll to the top; only refresh = true also starts a pull refresh.
     */
    override fun topRefresh(refresh: Boolean) {
        try {
            if (refresh) {
                scrollWebContent(0, 0)
                pullRefresh()
            } else {
                scrollWebContent(0, 0)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reloads from the web entity url through loadWeb(String) after scrolling to the top.
     */
    override fun refreshDataResetTTTParams() {
        try {
            scrollWebContent(0, 0)
            //重置ttt参数
            loadWeb(getBabelUrl())
        } catch (e: Exception) {
        }
    }

    /**
     * A null or empty url does nothing.
     */
    override fun refreshDataWithUrl(url: String?, cpsUrl: String?) {
        try {
            if (!TextUtils.isEmpty(url)) {
                loadWeb(url)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns silently unless the bridge web view exposes a page with a pull-to-refresh View.
     * setOnScrollChangeListener needs API 23, so older devices also return. Any scroll of that
     * container reports offset 0.
     */
    private fun addWebViewOnRefreshScrollListener() {
        if (jdWebView.bridgeWebView == null) {
            return
        }
        if (jdWebView.bridgeWebView is IGetXWinPage) {
            val ixWinPage = (jdWebView.bridgeWebView as IGetXWinPage).ixWinPage ?: return
            val refresh = ixWinPage.pull2Refresh as? View ?: return
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            refresh.setOnScrollChangeListener(View.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (parentFragment is INotifyScroll) {
                    currentScrollY = 0
                    val scroll = parentFragment as? INotifyScroll
                    scroll?.onScrollChange(0, 0, 0, 0, this@PagerMFragment, INotifyScroll.SOURCE_ON_SCROLL)
                }
                mCommunicateListener?.onScrollChange(0, 0, 0, 0)
            })
        }
    }

    /**
     * Offsets above 5 also go to TaskFloatViewHelper. After a tap or an anchor jump, events are
     * dropped unless closeFilterScrollYEvent is on for this activity. Otherwise the real offsets
     * go to the parent, stored in currentScrollY, and to the listener.
     */
    private val webViewScrollListener: WebViewScrollListener = object : WebViewScrollListener() {
        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            if (t > 5) {
                TaskFloatViewHelper.onScrollChanged(l, t, oldl, oldt)
            }
            if (isFilterScrollYEvent && !BabelSwitchConfig.closeFilterScrollYEvent(activityId)) {
                return
            }
            if (parentFragment is INotifyScroll) {
                currentScrollY = t
                val scroll = parentFragment as? INotifyScroll
                scroll?.onScrollChange(l, t, oldl, oldt, this@PagerMFragment, INotifyScroll.SOURCE_ON_SCROLL)
            }
            mCommunicateListener?.onScrollChange(l, t, oldl, oldt)
        }
    }

    /**
     * Set by a tap or an anchor jump and cleared on the next finger down; while set, scroll events
     * are normally not forwarded.
     */
    var isFilterScrollYEvent = false

    private fun onViewClick(view: View?) {
        isFilterScrollYEvent = true
    }

    private var isShowing = false

    /**
     * Marking the user as touching blocks scrollWebContentVertically while paused; onResume clears
     * the mark.
     */
    override fun onPause() {
        super.onPause()
        realPause()
        isUserTouching = true
        stopActiveScrolling()
    }

    private fun realPause() {
        isShowing = false
    }

    /**
     * Counts as a real resume only when the page is user-visible and not hidden. The first-resume
     * flag is cleared after the first resume either way.
     */
    override fun onResume() {
        super.onResume()
        isUserTouching = false
        if (userVisibleHint && !isHidden) {
            realResume()
        }
        firstResume = false
    }

    /**
     * Can run from both onResume and setUserVisibleHint. If the cached PV flag is still true and
     * the live check agrees, a page view is reported natively for qualifying urls. If the live
     * check now disagrees, the flag is lowered and the page reloaded, so loadWeb rewrites
     * useNativePV=1 to 0. Finally the stored offset is resent with SOURCE_ON_RESUME.
     */
    private fun realResume() {
        isShowing = true

        if (nativeReportPV == null) {
            nativeReportPV = AtomicBoolean(BabelPvReporter.nativeReportPV(getBizType(), activityId))
        }

        val isNativeReportPV = BabelPvReporter.nativeReportPV(getBizType(), activityId)
        if (nativeReportPV?.get() == true) {
            if (isNativeReportPV) {
                val url = webEntity?.url ?: ""
                if (BabelPvReporter.isNativeReportPV(url, true)) {
                    val sourceUrl = ViewModelProvider(thisActivity).get(TTTActivityViewModel::class.java).sourceUrl ?: ""
                    BabelPvReporter.reportPV(thisActivity, this, url, null, sourceUrl)
                }
            } else {
                nativeReportPV?.set(false)
                try {
                    loadWeb()
                } catch (ignore: Exception) {
                }
            }
        }

        if (parentFragment is INotifyScroll) {
            val scroll = parentFragment as? INotifyScroll
            scroll?.onScrollChange(0, currentScrollY, 0, currentScrollY, this@PagerMFragment, INotifyScroll.SOURCE_ON_RESUME)
        }
        mCommunicateListener?.onScrollChange(0, currentScrollY, 0, currentScrollY)

        if (BabelSwitchConfig.mockTouchEvent()) {
            // When the switch is on, a synthetic touch at (0, 0) is dispatched 100 ms after
            // resume.
            post({ simulateTouchWithoutClick(0, 0) }, 100)
        }

    }

    /**
     * 模拟一次不触发点击的触摸（按下、移动、取消）
     */
    private fun simulateTouchWithoutClick(x: Int, y: Int) {
        // Dispatches down, move and cancel with shared downTime; ending with cancel instead of up
        // avoids a click. The obtained events are recycled after dispatch.
        val downTime = SystemClock.uptimeMillis()
        val webView: View = jdWebView
        val downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0)
        webView.dispatchTouchEvent(downEvent)
        val moveEvent = MotionEvent.obtain(downTime, downTime + 10, MotionEvent.ACTION_MOVE, (x + 1).toFloat(), (y + 1).toFloat(), 0)
        webView.dispatchTouchEvent(moveEvent)
        val cancelEvent = MotionEvent.obtain(downTime, downTime + 20, MotionEvent.ACTION_CANCEL, x.toFloat(), y.toFloat(), 0)
        webView.dispatchTouchEvent(cancelEvent)
        downEvent.recycle()
        moveEvent.recycle()
        cancelEvent.recycle()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // For the "home_xsy" biz type, visibility changes do not resume or pause this page; for
        // all others, showing runs realResume and hiding runs realPause.
        if (TextUtils.equals("home_xsy", getBizType())) {
            return
        }
        if (isVisibleToUser) {
            realResume()
        } else {
            realPause()
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The value is recorded only while the fragment is attached.
        if (!isAdded) {
            return
        }
        this.menuVisible = menuVisible
    }

    override fun loadWeb() {
        if (nativeReportPV == null) {
            nativeReportPV = AtomicBoolean(BabelPvReporter.nativeReportPV(getBizType(), activityId))
        }

        val url = webEntity?.url ?: ""
        if (BabelPvReporter.isNativeReportPV(url, nativeReportPV?.get() == true)) {
            var newUrl = WebUtils.mergeUrlAndQuery(url, "useNativePV", "1")
            resetWebUrl(newUrl)
        } else if (TextUtils.equals("1", BabelURLUtils.getQueryParameter(url, "useNativePV"))) {
            var newUrl = WebUtils.mergeUrlAndQuery(url, "useNativePV", "0")
            resetWebUrl(newUrl)
        }

        super.loadWeb()
    }

    override fun resetWebUrl(url: String?) {
        super.resetWebUrl(url)
        // Keeps activityId in step with the new url when the switch is on.
        if (BabelSwitchConfig.resetActivityIdInReload()) {
            activityId = BundleUtils.parseActivityId(webEntity?.url)
        }
    }

    override fun needDestroyWebViewOnDestroy(): Boolean {
        // Missing arguments or a missing key both mean destroy; only an explicit false keeps the
        // web view.
        val needDes = arguments?.getBoolean("needDestroyWebView", true) ?: true
        return (arguments == null || needDes)
    }

    override fun isChecked(): Boolean {
        return mIsCheck ?: true
    }

    override fun getPvInterfaceParam(): PvInterfaceParam? {
        // Always returns an object; it is filled only when setMtaWebViewParam accepts the activity
        // id.
        val pvParam = PvInterfaceParam()
        val isSetParam = BabelPvReporter.setMtaWebViewParam(activityId)
        if (isSetParam) {
            pvParam.track_type = "placeholder"
            pvParam.url_full = webEntity?.url
            pvParam.spm = BabelURLUtils.getQueryParameter(webEntity?.url, "spm")
        }
        return pvParam
    }

    override fun getPageParam(): String? {
        val json = JSONObject()
        try {
            // Produces JSON such as {"sign":1,"url":"..."} once the first resume has finished.
            json.put("sign", if (!firstResume) 1 else 0)
            json.put("url", url)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json.toString()
    }

    private fun getBizType(): String? {
        // Returns "" when there are no arguments, but null when the key is missing.
        return if (arguments != null) arguments?.getString("ttt_parent_PageId") else ""
    }

    /**
     * Reads controlbacktype from the page info bundle; the result is 0 when the bridge view is not
     * an IGetXWinPage or any link in the chain is null.
     */
    private fun getControlBackType(): Int {
        var controlBackType = 0
        val bridgeWebView = jdWebView.bridgeWebView
        when (bridgeWebView) {
            is IGetXWinPage -> {
                controlBackType = bridgeWebView.ixWinPage?.webViewInfoBundle?.getInt("controlbacktype") ?: controlBackType
            }
        }
        return controlBackType
    }

    private fun getPageBaseUrl(pageUrl: String?): String {
        return pageUrl?.substringBefore('?') ?: ""
    }

    /**
     * With the multiple-intercept switch, every back press is intercepted while controlbacktype is
     * non-zero. Without it, only the first check can intercept, and later presses fall through.
     */
    private fun shouldInterceptBack(): Boolean {
        if (BabelSwitchConfig.supportMultipleBackInterceptConfig(activityId)) {
            return getControlBackType() != 0
        } else if (!hasCachedControlBackType) {
            hasCachedControlBackType = true
            return getControlBackType() != 0
        } else {
            return false
        }

    }

    /**
     * Defers to InterveneReturnHelper only when openHandleReturn is on and an activity is
     * attached.
     */
    private fun finalInterceptBack(): Boolean {
        val activity = activity ?: return false
        if (BabelSwitchConfig.openHandleReturn()) {
            return InterveneReturnHelper.handleInterveneReturn(activity)
        }
        return false
    }

    private fun invokeH5Dialog() {
        // The script calls the page's global back callback only if the page defines it; the result
        // is ignored.
        jdWebView?.bridgeWebView?.evaluateJavascript(
                "javascript:jdWebviewClickBackCallBack && jdWebviewClickBackCallBack();", null
        )
    }

    /**
     * Neither keyCode nor the event is examined; the host decides which keys reach this method.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (shouldInterceptBack()) {
            invokeH5Dialog()
            return true
        }
        if (finalInterceptBack()) {
            return true
        }
        return false
    }

    /**
     * 处理H5锚点楼层跳转消息：checkedStatus 2 跳转到楼层，3 跳回顶部
     */
    override fun sendMessage(msg: JSONObject?) {
        // For goAnchorFloor, injects a payload such as
        // {"status":"0","msg":"","data":{"action":"goFloor","moduleId":"m1"}}. A checkedStatus
        // other than 2 or 3 sends data without an action. Setting the filter flag keeps the
        // resulting scroll from reaching the parent.
        if (msg != null && msg.optString("type", "") == "goAnchorFloor") {
            val data = JSONObject()
            val result = JSONObject()
            val checkedStatus = msg.optInt("checkedStatus")
            try {
                result.put("status", "0")
                result.put("msg", "")
                if (checkedStatus == 2) {
                    data.put("action", "goFloor")
                } else if (checkedStatus == 3) {
                    data.put("action", "goTop")
                }
                data.put("moduleId", msg.optString("moduleId"))
                result.put("data", data)
                jdWebView?.injectJs("babel_trigger_anchor_action($result)")
                isFilterScrollYEvent = true
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun sendMessage(msg: JSONObject?, callback: TTTCallback?) {

    }

    override fun getExtParam(): Map<String, String>? {
        return Collections.emptyMap()
    }

    override fun getExtData(type: String): String? {
        if (type != "h5TabSkinImg") {
            return super.getExtData(type)
        }
        var skinImg: String? = null
        val value = extMap?.get(type)
        if (value != null) {
            if (value.isEmpty()) {
                return null
            }
            try {
                val map = JDJSON.parseObject(value, Map::class.java)
                if (map != null) {
                    skinImg = map[getPageBaseUrl(getUrl())] as String?
                }
            } catch (e: Exception) {
            }
        }
        return skinImg
    }

    override fun getBabelActivity(): String? {
        return activityId
    }

    override fun getBabelUrl(): String? {
        return webEntity?.url
    }

    override fun getCommunicateListener(): ICommunicateListener? {
        return mCommunicateListener;
    }

    companion object {
        /**
         * A null bundle is left untouched; otherwise the snapshot entity for the bundle's url is
         * stored under "snapshot_custom_ab".
         */
        fun addSnapShotAB(args: Bundle?) {
            if (null == args) {
                return
            }
            val snapShotAB = TTTABTestUtils.getSnapshotWhiteEntity(args.getString("url"))
            args.putSerializable("snapshot_custom_ab", snapShotAB)
        }
    }

    fun getStartX(): Float {
        return startX
    }

    fun setStartX(startX: Float) {
        this.startX = startX
    }

    fun getStartY(): Float {
        return startY
    }

    fun setStartY(startY: Float) {
        this.startY = startY
    }

    fun isClick(): Boolean {
        return isClick
    }

    fun setClick(click: Boolean) {
        isClick = click
    }

    /**
     * True while a finger is down and while the page is paused; scrollWebContentVertically does
     * nothing while it is set.
     */
    var isUserTouching = false
    private var startX = 0f
    private var startY = 0f
    private var isClick = false
    /**
     * The handler and runnable of the smooth scroll in progress; both are null when none is
     * running.
     */
    private var scrollHandler : Handler? = null
    private var scrollRunnable : Runnable? = null

    /**
     * Runs only when the page base url matches, no touch is active and a web view exists. It
     * cancels any previous scroll, then starts a Scroller from the current scrollY by
     * scrollFloorHeight truncated to Int (350.9 becomes 350) over duration ms, with a strongly
     * accelerating interpolator. A SmoothScrollRunnable driving it is posted on the main looper,
     * and its handles are kept for cancellation.
     */
    override fun scrollWebContentVertically(
        basePageUrl: String?,
        scrollFloorHeight: Double,
        duration: Int
    ) {
        if (basePageUrl == null) {
            return
        }
        if (basePageUrl != getPageBaseUrl(getUrl())) {
            return
        }
        if (isUserTouching) {
            return
        }
        try {
            val bridgeWebView = jdWebView?.bridgeWebView;
            val webView = bridgeWebView?.view;
            if (webView == null) {
                return
            }
            stopActiveScrolling()

            val moveHeight = scrollFloorHeight.toInt()

            val ctx = context;
            if (ctx != null) {
                val initialScrollY = webView.scrollY;
                val scroller = Scroller(ctx, AccelerateInterpolator(20f));
                scroller.startScroll(0, initialScrollY, 0, moveHeight, duration)

                // The step interval handed to the runnable is fixedSizeConvert(222f) for this
                // context, truncated to Int.
                val scrollRunInterval = fixedSizeConvert(222f, ctx).toInt()
                val handler = Handler(Looper.getMainLooper())
                val runnable = SmoothScrollRunnable(scroller, this, webView, handler, moveHeight, scrollRunInterval)
                handler.post(runnable)
                scrollHandler = handler;
                scrollRunnable = runnable
            }
        } catch (e :Exception) {
            e.message
        }
    }

    fun notifyHomeBack() {
        try {
            // Calls the page's home-back callback only if the page defines it; errors are printed
            // and swallowed.
            jdWebView?.bridgeWebView?.evaluateJavascript(
                "javascript:window.jdAppTttHomeBack && window.jdAppTttHomeBack();", null
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
