/*
 * Connects a JDWebView to XWin web view callbacks: page start, URL override, load interception,
 * errors, finish and title. Every step that touches the JDWebView waits until setJDWebView has
 * bound one, and most callbacks then fall through to WebViewDelegate's default. Page start records
 * the load time, reports hosts outside the domain list, removes a leftover error view and clears
 * the isError flag that main-frame errors set. Errors hide the navigator when the failing URL
 * carries hideNavi=1.
 */
package com.weltetia.hybrid.plugins;

import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.base.halfsheet.HalfSheetUtil;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.common.web.util.WebUtils;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.hybrid.ui.interfaces.IBindJDWebView;
import com.weltetia.hybrid.utils.HybridException;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import page.trace.PageTrace;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class JDWebViewFirstDelegate extends WebViewDelegate implements IBindJDWebView {

    /**
     * Bound by setJDWebView. While it is null, the callbacks still log, report and set flags on
     * the XWin view, but skip every step that uses this field.
     */
    public JDWebView webView;

    /**
     * Domains used by reportUnknownHost. A host passes when it equals an entry or ends with a dot
     * plus the entry, so m.jd.com matches jd.com but notjd.com does not.
     */
    public final String[] whiteListDomains =
            {"branorio.com", "360buy.com", "www.msxiaoice.com", "s.yuntv.letv.com",
                    "dwz.cn", "m.winphone.com", "car.h5.yiche.com", "m.jd.aihuishou.com", "t.cn",
                    "itunes.apple.com", "m.car.ccopel.com", "test.car.m.ccopel.com", "hd.3g.qq.com",
                    "mm.wanggou.com", "m.wangyin.com", "360buy.com", "jd.care", "jd.hk", "jd.com","360buyimg.com"};

    /**
     * Reports url with the page that led to it, taken from PageTrace.pageStack. An empty stack
     * gives an empty title. If the top entry is WebActivity, the entry below it is used instead,
     * or an empty title when there is none. Example: the stack [Home, WebActivity] reports Home.
     */
    public static void reportErrorUrl(String url) {
        String errTitle = "";
        try {
            // getLast throws on an empty list; the exception is caught, so the title stays empty.
            errTitle = PageTrace.pageStack.getLast();
        } catch (NoSuchElementException ignored) {
        }

        if (errTitle == null) {
            errTitle = "";
        }

        if ("WebActivity".equals(errTitle)) {
            // 当前是WebActivity时取上一个页面
            LinkedList<String> pageStack = PageTrace.pageStack;
            String previous = null;
            if (pageStack.size() >= 2) {
                previous = pageStack.get(pageStack.size() - 2);
            }
            if (previous != null) {
                errTitle = previous;
            } else
                errTitle = "";
        }
        ExceptionReporter.reportWebViewErrorUrl(url, errTitle);
    }

    @Override
    public final boolean onPageStarted(IXWinView view, String url) {
        XLog.d("[JDWebView] [onPageStarted] url: " + url);

        if (webView != null) {
            // Start of this load; onReceivedError writes the matching loadEnd.
            webView.loadStart = System.currentTimeMillis();
        }

        // A failure while reporting is caught, so the rest of the page-start handling still runs.
        try {
            reportUnknownHost(url);
        } catch (Exception e) {
            if (Log.E) {
                e.printStackTrace();
            }
        }

        if (webView != null) {
            // Detaches the error view left over from an earlier failed load, so it no longer
            // covers the new page.
            if (webView.uiHelper.errorView != null && webView.uiHelper.errorView
                    .getParent() != null) {
                ((ViewGroup) webView.uiHelper.errorView.getParent()).removeView(webView.uiHelper.errorView);
            }
            XLog.d("[JDWebView] [onPageStarted]隐藏错误加载页");
        }

        // 记录页面url
        JdCrashReport.appendUrl(url);
        // Resets the flag that onReceivedError sets for a failed main frame.
        view.putBoolean("isError", false);
        return super.onPageStarted(view, url);
    }

    /**
     * 域名不在白名单中时上报错误url
     *
     * @param url 当前连接
     */
    public final void reportUnknownHost(String url) {
        // An empty URL is reported before any parsing is tried.
        if (TextUtils.isEmpty(url)) {
            reportErrorUrl(url);
            return;
        }

        Uri uri = Uri.parse(url);
        if (null == uri) {
            return;
        }

        String scheme = uri.getScheme();
        // Only schemes that begin with http are checked; any other scheme returns without a
        // report.
        if (TextUtils.isEmpty(scheme) || (!scheme.startsWith("http") && !scheme.startsWith
                ("https"))) {
            return;
        }

        String host = uri.getHost();
        // An empty host skips the domain loop and falls through to the report.
        if (!TextUtils.isEmpty(host)) {
            for (int i = 0; i < whiteListDomains.length; i++) {
                if (host.endsWith("." + whiteListDomains[i]) || host.equals(whiteListDomains[i])) {
                    return;
                }
            }
        }
        reportErrorUrl(url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(IXWinView view, @Nullable final IWebResReq request,
                                            final String url) {

        // Half-sheet container URLs register a resume listener. When it fires, the bound view
        // calls noNeedSendMsgEvent(true) and then resumes. A new listener is registered for each
        // matching URL.
        if (url.contains("container_has_navi") || url.contains("container_type") || url.contains("container_offset")) {
            HalfSheetUtil.INSTANCE.registerLister(new HalfSheetUtil.WebResumeListener() {
                @Override
                public final void needResume() {
                    if (webView != null && webView.pageController != null) {
                        webView.pageController.noNeedSendMsgEvent(true);
                        webView.onResume();
                    }
                }
            });
        }


        // A blank URL, as WebUtils judges it against the view's finalUrl, is consumed here with
        // true and never reaches the default handling.
        if (webView != null && WebUtils.isBlankUrl(url, webView.finalUrl)) {
            return true;
        }
        XLog.d("[JDWebView] [shouldOverrideUrlLoading] url: " + url);

        view.putString("overrideUrl", url);

        return super.shouldOverrideUrlLoading(view, request, url);
    }

    @Override
    public final void onReceivedError(IXWinView view, int errorCode, String description,
                                IWebResReq request) {
        // Errors in sub-frames, and errors with no request, are ignored. Only a failed main
        // document marks the page as errored.
        if (request == null || !request.isForMainFrame()) {
            return;
        }

        // true is passed because the check above has already ensured a main-frame request.
        hideNaviOnError(view, request.getUrl() != null ? request.getUrl().toString() : "", true);

        if (webView != null) {
            webView.loadEnd = System.currentTimeMillis();
        }

        view.putBoolean("isError", true);
    }

    /**
     * 错误时根据url的hideNavi参数隐藏导航栏
     *
     * @param webView         WebView
     * @param url             失败的url
     * @param isForMainFrame  是否主页面url
     */
    public final void hideNaviOnError(IXWinView webView, String url, boolean isForMainFrame) {
        // The webView parameter is the XWin view that receives the flag. this.webView is the bound
        // JDWebView whose navigator is hidden, and without it nothing happens.
        if (this.webView == null) {
            return;
        }
        try {
            // Example: a main-frame URL with ?hideNavi=1 hides the navigator and sets
            // onHTMLReceivedHttpError. A hideNavi of 0, or no hideNavi parameter, changes nothing.
            if (!TextUtils.isEmpty(url) && isForMainFrame) {
                String hideNavi = null;
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    hideNavi = uri.getQueryParameter("hideNavi");
                }
                if ("1".equals(hideNavi) && this.webView.naviHelper != null) {
                    if (this.webView.naviHelper.navigatorHolder != null) {
                        this.webView.naviHelper.navigatorHolder.hideNavigator();
                    }
                    // The flag is set whenever naviHelper exists, even if navigatorHolder is null.
                    webView.putBoolean("onHTMLReceivedHttpError", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onReceivedHttpError(IXWinView view, int errorCode, String description, IWebResReq request) {
        if (request == null) {
            return;
        }
        // Unlike onReceivedError, sub-frame HTTP errors reach hideNaviOnError, which then does
        // nothing because isForMainFrame is false.
        hideNaviOnError(view, request.getUrl() != null ? request.getUrl().toString() : "", request.isForMainFrame());
    }

    @Override
    public final void onPageFinished(IXWinView view, String url) {
        if (webView != null) {
            XLog.d("[JDWebView] [onPageFinished] progress = " + webView.pageController.getProgress() + "%,  url: " + url);
            boolean button = ConfigUtil.getBoolean("wvHideCloseBtn",
                    false);

            // Hides the close button only when the wvHideCloseBtn switch (off by default) is on,
            // history cannot go back, the button is showing and isPageFinished is already true.
            // This method sets isPageFinished after every finish.
            if (button && !webView.canBack() && webView.naviHelper != null && webView.isPageFinished) {
                if (webView.naviHelper.closeBtnVisible) {
                    if (webView.naviHelper.navigatorHolder != null) {
                        webView.naviHelper.navigatorHolder.setCloseBtnVisible(false);
                    }
                }
            }
            webView.isPageFinished = true;
        }
    }

    @Override
    public final void onReceivedTitle(IXWinView view, String title) {
        if (webView != null) {
            webView.receivedTitle(title);
        }
    }

    @Override
    public final boolean shouldInterceptLoadUrl(IXWinView view, String url) {
        XLog.d("MContainer", "[JDHybrid]触发JDWebViewFirstDelegate.shouldInterceptLoadUrl, url: " + url);

        /**
         * loadUrl检测
         */
        if (WebUtils.isBlankUrl(url, "loadUrl")) {
            return true;
        }

        /**
         * loadUrl为空或url前缀不是http/https,触发异常上报
         */
        if (TextUtils.isEmpty(url) || (!url.startsWith("https://") && !url.startsWith("http://"))) {
            HybridException.reportError908("ERR_URL_PARSE", "LoadUrl为空或者前缀不是http/https", "", url);
        }

        return super.shouldInterceptLoadUrl(view, url);
    }

    @Override
    public final void setJDWebView(JDWebView jdWebView) {
        // Binding enables every step above that depends on the JDWebView.
        webView = jdWebView;
    }
}
