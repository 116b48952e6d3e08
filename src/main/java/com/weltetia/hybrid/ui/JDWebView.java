package com.weltetia.hybrid.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.jd.libs.xwin.interfaces.WebViewScrollListener;
import com.jd.libs.xwin.interfaces.page.OnNavigationEventListener;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.web.uilistener.TitleBackListener;
import com.weltetia.common.widget.NavigatorHolder;
import com.weltetia.hybrid.ui.interfaces.IBindJDWebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The app's web page view: an XWin page (web view, navigation bar, error and placeholder views)
 * made from the page arguments, plus the page state that the app's delegates keep on it.
 * Delegates that implement {@link IBindJDWebView} are bound to it when it is made.
 */
public class JDWebView extends FrameLayout {

    private static final String TAG = "JDWebView";
    private static final int MAX_HISTORY = 20;

    public final XWinPageController pageController;
    public final NaviHelper naviHelper = new NaviHelper();
    public final UiHelper uiHelper = new UiHelper();

    /** The URL the page finally shows (after redirects). */
    public String finalUrl;
    /** Whether the page closes when it hands over to a native page. */
    public boolean closeWhenNative;
    public boolean isPageFinished;
    public boolean hasOnceShowPage;
    public boolean hasOnceShowPageStarting;
    public long loadStart;
    public long loadEnd;

    private String url;
    private final LinkedList<String> urlHistory = new LinkedList<>();
    private final Bundle perfBundle = new Bundle();
    private TitleBackListener titleBackListener;

    /**
     * Decides, before the page sees it, whether a touch event is taken by the view holding the
     * page.
     */
    public interface InterceptTouchEventListener {
        boolean onInterceptTouchEvent(MotionEvent ev);
    }

    /**
     * The app's navigation bar of the page, when the app shows its own.
     */
    public static final class NaviHelper {
        public NavigatorHolder navigatorHolder;
        public boolean closeBtnVisible;
    }

    /**
     * The page's error and loading states.
     */
    public final class UiHelper {
        /** An error view that the app added over the page, removed when a page starts. */
        public View errorView;

        public void onMainFrameError(JSONObject navigationData) {
            pageController.showErrView(getContext(), navigationData);
        }

        public void onPageCommitVisible() {
            pageController.hidePlaceHolder();
        }

        public void onPageFinished() {
            pageController.hidePlaceHolder();
        }
    }

    /**
     * @param xWinBundle the page arguments ("url" and the container options)
     */
    public JDWebView(Context context, Bundle xWinBundle) {
        super(context);
        perfBundle.putLong("initWebStart", System.currentTimeMillis());
        Bundle arguments = xWinBundle == null ? new Bundle() : xWinBundle;
        pageController = new XWinPageController(context, arguments);
        View pageView = pageController.getPageView();
        if (pageView != null) {
            if (pageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        List<WebViewDelegate> delegates = pageController.getDelegateList();
        if (delegates != null) {
            for (WebViewDelegate delegate : new ArrayList<>(delegates)) {
                if (delegate instanceof IBindJDWebView) {
                    ((IBindJDWebView) delegate).setJDWebView(this);
                }
            }
        }
        perfBundle.putLong("initWebFinish", System.currentTimeMillis());
    }

    /**
     * Runs {@code script} in the page (a posted task of the address page).
     */
    public static void runStringTask(JDWebView webView, String script) {
        if (webView != null) {
            webView.injectJs(script);
        }
    }

    public IXWinView getXWinView() {
        return pageController.getIXWinView();
    }

    public IBridgeWebView getBridgeWebView() {
        return pageController.getBridgeWebView();
    }

    public Bundle getWebViewInfoBundle() {
        return pageController.getWebViewInfoBundle();
    }

    /**
     * @return the times of this view's creation ("initWebStart", "initWebFinish")
     */
    public Bundle getPerfBundle() {
        return perfBundle;
    }

    public void registerDelegate(WebViewDelegate delegate) {
        if (delegate instanceof IBindJDWebView) {
            ((IBindJDWebView) delegate).setJDWebView(this);
        }
        pageController.addDelegate(delegate);
    }

    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            pageController.loadUrl(url);
        }
    }

    public void reload() {
        pageController.reload();
    }

    public void injectJs(String script) {
        if (!TextUtils.isEmpty(script)) {
            pageController.evaluateJavascript(script, null);
        }
    }

    public void addJavascriptInterface(Object jsInterface, String name) {
        pageController.addJavascriptInterface(jsInterface, name);
    }

    public boolean canBack() {
        return pageController.canGoBack();
    }

    /**
     * Goes back in the page's history.
     *
     * @return false when there was no page to go back to
     */
    public boolean onBack() {
        if (titleBackListener != null && titleBackListener.keyBack()) {
            return true;
        }
        return pageController.goBack();
    }

    public void addWebViewScrollListener(WebViewScrollListener listener) {
        pageController.addWebViewScrollListener(listener);
    }

    /**
     * Sets the listener asked first on the back key ({@link #onBack()}) and on the navigation
     * bar's back button.
     */
    public void setTitleBackListener(TitleBackListener listener) {
        if (titleBackListener == null && listener != null) {
            pageController.addNaviCallback(new OnNavigationEventListener() {
                @Override
                public boolean onBack() {
                    return titleBackListener != null && titleBackListener.titleBack();
                }

                @Override
                public boolean onClose() {
                    return false;
                }

                @Override
                public boolean onItemClick(String tag, Object object) {
                    return false;
                }

                @Override
                public boolean onTitleClick() {
                    return false;
                }
            });
        }
        titleBackListener = listener;
    }

    public void onResume() {
        pageController.onResume();
    }

    /**
     * Releases the page (its web view and delegates); the view is not usable afterwards.
     */
    public void onDestory() {
        pageController.onDestroy();
    }

    public void setTopBarGone(boolean gone) {
        pageController.setTopBarGone(gone);
    }

    public void hidePlaceHolder() {
        pageController.hidePlaceHolder();
    }

    public void receivedTitle(String title) {
        if (title != null) {
            pageController.setTitleText(title);
        }
    }

    public String getFinalUrl() {
        return !TextUtils.isEmpty(finalUrl) ? finalUrl : pageController.getFinalUrl();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Adds {@code url} to the page history unless it is the latest entry already.
     */
    public void addUrlToHistory(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (urlHistory) {
            if (!url.equals(urlHistory.peekLast())) {
                urlHistory.addLast(url);
                if (urlHistory.size() > MAX_HISTORY) {
                    urlHistory.removeFirst();
                }
            }
        }
    }

    /**
     * @param index 0 and up from the oldest entry, -1 and down from the latest one
     * @return the history entry, or "" when there is none
     */
    public String getUrlHistory(int index) {
        synchronized (urlHistory) {
            int i = index < 0 ? urlHistory.size() + index : index;
            return i >= 0 && i < urlHistory.size() ? urlHistory.get(i) : "";
        }
    }

    public void appendPerformanceData(String key, String value) {
        recordTrace(1, key, value);
    }

    public void appendPerformanceExtraData(String key, String value) {
        recordTrace(1, "extra", key, value);
    }

    public void appendPerformanceExtraData(String key, long value) {
        appendPerformanceExtraData(key, String.valueOf(value));
    }

    public void recordTrace(int level, String... values) {
        pageController.recordTrace(level, values);
    }

    public void xLogD(String msg) {
        XLog.d(TAG, msg);
    }
}
