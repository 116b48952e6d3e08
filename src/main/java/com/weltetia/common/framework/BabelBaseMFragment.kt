/*
 * Hosts a web page while feeding load timings to a FullLinkDataHelper and reporting view-creation
 * failures through TTTMonitorUtils. onCreate starts the helper before the base class runs.
 * initJdWebView attaches a delegate whose page-start, load and finish callbacks forward into that
 * helper, and getFullLinkData returns what it has collected. The view-building overrides pass
 * straight through when monitoring is off; otherwise they report a null view or a thrown error,
 * with the JSON from getMonitorExtraMsg.
 */
package com.weltetia.common.framework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jd.framework.json.JDJSONObject
import com.jd.libs.xwin.interfaces.IXWinView
import com.jd.libs.xwin.interfaces.WebViewDelegate
import com.weltetia.common.framework.interfaces.IFullLinkData
import com.weltetia.common.framework.utils.FullLinkDataHelper
import com.weltetia.common.framework.utils.TTTMonitorUtils
import com.weltetia.common.web.ui.CommonMFragment

import app.openlink.DeepLinkChecker

open class BabelBaseMFragment : CommonMFragment(), IFullLinkData {

    private val tag = "BabelBaseMFragment"

    private val dataHelper = FullLinkDataHelper(this, ::logD)

    /**
     * Set in onCreate and sent with the null-view report, so the report shows whether creation had
     * already run.
     */
    private var hasCreate = false

    private fun logD(msg: String, url: String? = null) {
    }

    override fun getFullLinkData(): JDJSONObject {
        return dataHelper.getFullLinkData()
    }

    override fun initJdWebView() {
        super.initJdWebView()
        jdWebView?.registerDelegate(delegate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the creation timestamp is taken ahead of the base class's
        // own setup.
        dataHelper.fragmentCreate()
        hasCreate = true
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (TTTMonitorUtils.notSupportMonitor()) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view == null) {
            TTTMonitorUtils.reportMPage(
                code = TTTMonitorUtils.CODE_VIEW_NULL,
                msg = "onCreateView-hasCreate: $hasCreate-rootView: ${rootView?.toString()}",
                extra = getMonitorExtraMsg(),
                url = url,
            )
        }
        return view
    }

    override fun onCreateViews(inflater: LayoutInflater?, savedInstanceState: Bundle?): View? {
        if (TTTMonitorUtils.notSupportMonitor()) {
            return super.onCreateViews(inflater, savedInstanceState)
        }

        // This local shadows the inherited rootView property; a throw from the base class is
        // reported and becomes a null return instead of propagating.
        var rootView: View?
        try {
            rootView = super.onCreateViews(inflater, savedInstanceState)
        } catch (t: Throwable) {
            rootView = null
            TTTMonitorUtils.reportMPageE(
                code = TTTMonitorUtils.CODE_VIEW_NULL,
                error = t,
                extra = getMonitorExtraMsg(),
                url = url,
            )
        }
        return rootView
    }

    private val delegate = object : WebViewDelegate() {
        override fun onPageStarted(webview: IXWinView?, url: String?): Boolean {
            logD("onPageStarted", url)
            // A null webview, a missing bundle or a missing key all count as not cached.
            dataHelper.recordPageStarted((webview?.getWebViewInfoBundle()?.getBoolean("cacheWebView") == true), url)
            return super.onPageStarted(webview, url)
        }

        override fun onPageFinished(webview: IXWinView?, url: String?) {
            logD("onPageFinished", url)
            dataHelper.recordPageFinished()
            super.onPageFinished(webview, url)
        }

        override fun shouldInterceptLoadUrl(webview: IXWinView?, url: String?): Boolean {
            logD("shouldInterceptLoadUrl", url)
            dataHelper.recordLoadStart()
            return super.shouldInterceptLoadUrl(webview, url)
        }

    }

    override fun getMonitorExtraMsg(): String? {
        return runCatching {
            JDJSONObject().apply {
                // Uses the runtime class, so a subclass reports its own name; any failure while
                // building the JSON makes the method return null.
                put("pageName", this@BabelBaseMFragment::class.java.simpleName)
                put("isFromDeepLink", DeepLinkChecker.isFromDeepLink(arguments))
            }.toString()
        }.getOrNull()
    }
}
