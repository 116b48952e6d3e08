/*
 * Supplies two strings to pages through the MtaData JS interface and pushes one of them into
 * window.jdWebViewMtaData. mtaData comes from WebViewHelper.getJdUaInfoEncryptUuid, either once in
 * the constructor or afresh at each page start, as the JDMtaDataDelay switch decides. After a page
 * starts, every progress or title callback retries injection until a posted script has run, and
 * onPageStarted re-arms that for the next page. getCpsMtaData builds its value from the bound
 * view's bundle on the first call only and hands it out a single time.
 */
package com.weltetia.hybrid.plugins;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.jd.framework.json.JDJSON;
import com.jd.libs.xwin.interfaces.IBindXWinView;
import com.jd.libs.xwin.interfaces.IJsInterface;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.weltetia.common.openlinktime.OpenLinkTimeManager;
import com.weltetia.common.utils.WebViewHelper;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.corelib.utils.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * JS interface "MtaData" that exposes MTA data to pages and injects it as window.jdWebViewMtaData.
 */
public class JDMtaData extends WebViewDelegate implements IJsInterface, IBindXWinView {
    private String mtaData;
    private IXWinView xWinView;
    /**
     * Becomes false on the first getCpsMtaData call; getAndSet lets exactly one caller see true
     * even if two JS calls race.
     */
    private AtomicBoolean cpsMtaFirst = new AtomicBoolean(true);
    private boolean pageStartedOnce = false;
    private boolean mtaDataInjected = false;
    private String cpsMtaData;
    /**
     * True when the JDMtaDataDelay switch is on; mtaData is then fixed in the constructor and
     * onPageStarted leaves it alone.
     */
    private final boolean JDMtaDataNotDelay;
    /**
     * Built on the first injectMtaData call and reused afterward, so it keeps the view passed that
     * first time.
     */
    private Runnable mtaRunnable = null;

    public JDMtaData() {
        JDMtaDataNotDelay = ConfigUtil.getBoolean("JDMtaDataDelay", false);
        if (JDMtaDataNotDelay) {
            mtaData = WebViewHelper.getJdUaInfoEncryptUuid().toString();
        }
    }

    @JavascriptInterface
    public String getCpsMtaData() {
        if (cpsMtaFirst.getAndSet(false)) {
            if (this.xWinView != null) {
                cpsMtaData = parseAndGetCpsMtaData(this.xWinView.getXWinBundle());
            }
        }
        if (cpsMtaData == null) {
            cpsMtaData = "";
        }
        // The value is handed out once and cleared: the first call returns the bundle's JSON (or
        // "" with no view or JSON), every later call returns "" because the flag is spent.
        String result = cpsMtaData;
        cpsMtaData = null;
        return result;
    }


    @Override
    public String getJsName() {
        return "MtaData";
    }

    @JavascriptInterface
    public String getMtaData() {
        // An empty value is reported and regenerated, so the JS caller receives a freshly computed
        // string.
        if (TextUtils.isEmpty(mtaData)) {
            ExceptionReporter.reportWebViewCommonError("MtaData_Error", "", "Mta data is null or empty", "");
            mtaData = WebViewHelper.getJdUaInfoEncryptUuid().toString();
        }
        return mtaData != null ? mtaData : "";
    }

    public void injectMtaData(final IXWinView webView) {
        if (mtaRunnable == null) {
            mtaRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        String msg;
                        if (webView != null) {
                            // mtaData is read when the runnable runs, not when it is posted, so a
                            // page start in between changes what gets injected.
                            if (TextUtils.isEmpty(mtaData)) {
                                mtaData = WebViewHelper.getJdUaInfoEncryptUuid().toString();
                            }
                            webView.getBridgeWebView().evaluateJavascript("window.jdWebViewMtaData='" + (mtaData == null ? "" : mtaData) + "'", null);
                            // Set only after evaluateJavascript returns without throwing; after an
                            // exception later callbacks post the runnable again.
                            mtaDataInjected = true;
                            msg = "Inject MTA data: " + mtaData;
                        } else {
                            msg = "webview is null when injecting MTA data.";
                        }
                        Log.d("TAG", msg);
                    } catch (Exception e) {
                        Log.e("TAG", e.getMessage(), e);
                    }
                }
            };
        }
        // Without a view or main handler nothing is posted and mtaDataInjected stays false, so the
        // next progress or title callback tries again.
        if (webView != null && webView.getMainHandler() != null) {
            webView.getMainHandler().webPost(mtaRunnable);
        }
    }

    @Override
    public boolean onPageStarted(IXWinView webView, String url) {
        pageStartedOnce = true;
        // Clearing the flag re-arms injection for the new page.
        mtaDataInjected = false;
        if (!JDMtaDataNotDelay) {
            mtaData = WebViewHelper.getJdUaInfoEncryptUuid().toString();
        }
        return super.onPageStarted(webView, url);
    }

    @Override
    public void onProgressChanged(IXWinView webView, int progress) {
        // pageStartedOnce keeps callbacks that arrive before any page start from injecting.
        if (!mtaDataInjected && pageStartedOnce) {
            injectMtaData(webView);
        }
    }

    @Override
    public void onReceivedTitle(IXWinView webView, String title) {
        if (!mtaDataInjected && pageStartedOnce) {
            injectMtaData(webView);
        }
    }

    public String parseAndGetCpsMtaData(Bundle intent) {
        String result = "";
        try {
            if (intent != null) {
                // The int under this key selects the entry read from OpenLinkTimeManager; a
                // missing key gives 0, and any Throwable leaves the result as "".
                int link = intent.getInt("open_link_open_link_params_", 0);
                JDJSON jsonObject = OpenLinkTimeManager.getInstance().getOpenParamAndSwitchJson(link);
                if (jsonObject != null) {
                    result = jsonObject.toJSONString();
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    @Override
    public void setXWinView(IXWinView view) {
        this.xWinView = view;
    }
}
