/*
 * Keeps a JDWebView and the page's key-value store in step with page loading. onPageStarted clears
 * isPageLoaded, records the URL as finalUrl and overrideUrl, and notifies the navigator and
 * immersive check; onPageFinished sets isPageLoaded, decides closeWhenNative from overrideUrl and
 * marks the page as shown. URL loads and overrides go into the JDWebView's history and are stored
 * as overrideWebUrl. setJDWebView must be called for the JDWebView side to be updated; each
 * callback skips it while it is null.
 */
package com.weltetia.hybrid.plugins;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IXWinPage;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.weltetia.common.web.util.CookieUtil;
import com.weltetia.common.web.util.WebUtils;
import com.weltetia.common.widget.NavigatorHolder;
import com.weltetia.hybrid.plugins.urlcheck.ImmersiveCheckDelegate;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.hybrid.ui.interfaces.IBindJDWebView;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

public class JDWebViewEndDelegate extends WebViewDelegate implements IBindJDWebView {
    public JDWebView jdWebView;
    public final ImmersiveCheckDelegate immersiveCheckDelegate = new ImmersiveCheckDelegate();
    public boolean hasShownPage; //是否已经展示过
    public boolean closeWhenNative = false; //是否在切换到原生的时候关闭页面

    /**
     * Set by onPageStarted and read in onPageFinished, so a finish reported without a preceding
     * start does not mark the page as shown.
     */
    public boolean pageStarted;

    @Override
    public final boolean onPageStarted(IXWinView webView, String url) {
        // A null view returns false without running the base handler.
        if (webView == null) {
            return false;
        }
        webView.putBoolean("isPageLoaded", false);
        pageStarted = true;
        if (jdWebView != null) {
            jdWebView.hasOnceShowPageStarting = true;
        }
        if (jdWebView != null) {
            NavigatorHolder navigator = jdWebView.naviHelper.navigatorHolder;
            if (navigator != null) {
                navigator.onPageStarted();
            }
        }
        immersiveCheckDelegate.onPageStarted(webView, url);
        if (jdWebView != null) {
            jdWebView.finalUrl = url;
        }

        // onPageFinished reads this back to check the host against the close list.
        webView.putString("overrideUrl", url);

        return super.onPageStarted(webView, url);
    }

    @Override
    public final void onReceivedError(IXWinView webView, int errorCode, String description, IWebResReq request) {
        // Only main-frame failures reach the error UI; sub-resource errors are ignored here.
        if (request != null && request.isForMainFrame()) {
            String url = "";
            if (request.getUrl() != null) {
                url = request.getUrl().toString();
            }
            if (jdWebView != null) {
                jdWebView.uiHelper.onMainFrameError(null);
            }
        }
    }

    @Override
    public final void onPageCommitVisible(IXWinView webView, String url) {
        XLog.d("[JDWebView] [onPageCommitVisible], url: " + url);
        if (jdWebView != null) {
            jdWebView.uiHelper.onPageCommitVisible();
        }
        // Ends the pull-to-refresh indicator once content is visible, for views that are pages
        // with one.
        if (webView instanceof IXWinPage && ((IXWinPage) webView).getPull2Refresh() != null) {
            ((IXWinPage) webView).getPull2Refresh().onRefreshComplete();
        }
    }

    @Override
    public final void onPageFinished(IXWinView webView, String url) {
        // Blank-page finishes return early, so they neither set isPageLoaded nor touch
        // closeWhenNative, the shown flags or the unpl cookie.
        if (WebUtils.isBlankUrl(url)) {
            return;
        }

        webView.putBoolean("isPageLoaded", true);

        // Only pages finishing before any page has been shown are checked against the close list;
        // once hasShownPage is set, later finishes force closeWhenNative to false.
        if (!hasShownPage) {
            String overrideUrl = webView.getString("overrideUrl", "");
            closeWhenNative = WebUtils.checkHostCloseListForNative(overrideUrl);
            if (jdWebView != null) {
                jdWebView.closeWhenNative = closeWhenNative;
            }
        } else {
            closeWhenNative = false;
            if (jdWebView != null) {
                jdWebView.closeWhenNative = closeWhenNative;
            }
        }
        webView.putBoolean("closeWhenNative", closeWhenNative);

        // hasShownPage becomes true only here, after a start, which is what sends later finishes
        // down the else branch above.
        if (pageStarted) {
            webView.putBoolean("hasOnceShowPage", true);
            hasShownPage = true;
            if (jdWebView != null) {
                jdWebView.hasOnceShowPage = true;
            }
        }

        if (jdWebView != null) {
            jdWebView.uiHelper.onPageFinished();
        }

        // Refreshes the unpl cookie on every finished page; a null value is written as an empty
        // cookie.
        String unpl = JDMtaUtils.getUnpl();
        CookieUtil.setCookie(webView.getBridgeWebView(), "unpl", unpl != null ? unpl : "");
    }

    @Override
    public final void setJDWebView(JDWebView webView) {
        this.jdWebView = webView;
    }

    @Override
    public final boolean shouldInterceptLoadUrl(IXWinView webView, String url) {
        // An empty URL returns true at once, without touching history, overrideWebUrl or the base
        // handler.
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        // javascript: URLs still go into history below but do not replace overrideWebUrl.
        if (!url.startsWith("javascript")) {
            webView.putString("overrideWebUrl", url);
        }

        try {
            if (jdWebView != null) {
                jdWebView.addUrlToHistory(url);
                jdWebView.setUrl(url);
            }
        } catch (Exception e) {
            ExceptionReporter.reportWebViewCommonError("ErrorInLoadUrl", url, e.getMessage(),
                    ExceptionReporter.getStackStringFromException(e));
            if (webView != null) {
                webView.recordTrace(2, "error", "ErrorInLoadUrl", ExceptionReporter.getStackStringFromException(e));
            }
        }
        return super.shouldInterceptLoadUrl(webView, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(IXWinView webView, @Nullable IWebResReq request, String url) {
        // Unlike shouldInterceptLoadUrl, every URL here is stored as overrideWebUrl, javascript:
        // ones included.
        if (jdWebView != null) {
            jdWebView.addUrlToHistory(url);
        }

        webView.putString("overrideWebUrl", url);
        return super.shouldOverrideUrlLoading(webView, request, url);
    }
}
