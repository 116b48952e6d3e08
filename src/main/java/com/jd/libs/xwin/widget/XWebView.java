/*
 * Wraps one inner web view, chosen by an sdk type string, inside a RelativeLayout and forwards the
 * IWebView calls to it, returning fallback values (null, 0, false, "" or "0") whenever that view
 * is missing. Construction runs init, which builds the inner view through WebViewFactory, stacks a
 * thin progress bar above it, and attaches a chrome client, a bridge view client and, on Android Q
 * and later, a render-process client, each matched to the same sdk type. The bridge client's
 * page-start and page-finish callbacks drive the progress bar and call updateUrl, which keeps
 * finalUrl and referer in step with loadUrl. A trace id, either a random UUID or one built from
 * the user agent's ep/ segment, is pushed into the settings and the render-process client.
 * onDestroy detaches and drops the inner view and its clients, after which each forwarding method
 * falls back to its default.
 */
package com.jd.libs.xwin.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.BridgeWebViewClient;
import com.jd.libs.xwin.interfaces.IDownloadListener;
import com.jd.libs.xwin.interfaces.IProxyWeb;
import com.jd.libs.xwin.interfaces.IProxyWebChromeClient;
import com.jd.libs.xwin.interfaces.IProxyWebViewClient;
import com.jd.libs.xwin.interfaces.IProxyWebViewRenderProcessClient;
import com.jd.libs.xwin.interfaces.IWebBackForwardList;
import com.jd.libs.xwin.interfaces.IWebSettings;
import com.jd.libs.xwin.interfaces.IWebView;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;
import com.jd.libs.xwin.interfaces.WebOption;
import com.jd.libs.xwin.interfaces.WebViewScrollListener;
import com.jd.libs.xwin.interfaces.impl.dong.DongBaseWebChromeClient;
import com.jd.libs.xwin.interfaces.impl.dong.DongWebViewRenderProcessClient;
import com.jd.libs.xwin.interfaces.impl.system.SysBaseWebChromeClient;
import com.jd.libs.xwin.interfaces.impl.system.SysWebViewRenderProcessClient;

import switches.AppSwitches;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * pages use a XWebView to show web content.
 */
@Keep
public class XWebView extends RelativeLayout implements IWebView {
    private static final String TAG = "XWebView";

    private Context mContext;// 当前webView所在容器的上下文实例
    private String finalUrl; //当前要加载的url
    private String referer; //上一个加载的url

    /**
     * Delegate for the chrome and view clients. When init runs from a constructor this is still
     * null, so the clients start without one and setDelegate must push it into them later.
     */
    private IWebViewDelegate mDelegate;
    /**
     * Progress bar added above the inner view. It stays null if the inner view could not be
     * created or is not a View.
     */
    private WebProgressView mProgressView;

    /**
     * Inner web view from WebViewFactory. It is null if creation threw and after onDestroy, which
     * is why nearly every method checks it first.
     */
    private IProxyWeb mActualWebView;
    private IProxyWebChromeClient mChromeClient;
    private IProxyWebViewClient mViewClient;
    private IProxyWebViewRenderProcessClient mProcessClient;

    private boolean mForbidProgressBar = false;// 是否禁用进度条

    private String optionUserAgent;//JDWebSdk的WebOption中的useragent

    /**
     * Per-instance timing and metadata: initWebStart and initWebFinish in milliseconds, coreType,
     * and cacheWebView once useCacheWebView runs. getBundle exposes it.
     */
    private final Bundle bundle = new Bundle();

    /**
     * When true, touches use RelativeLayout's normal dispatch instead of going straight to the
     * inner view; see dispatchTouchEvent.
     */
    private boolean touchTran = false;
    /**
     * Kept in step by onAttachedToWindow and onDetachedFromWindow, and read through isAttached.
     */
    private boolean isAttached = false;

    /**
     * Set only by loadUrl(url, headers), and only after its null checks pass. injectJs calls the
     * inner view's loadUrl directly, so it never sets this flag.
     */
    private boolean executedLoadUrl = false;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isPreRender = false;

    /**
     * Empty until initView assigns a UUID. parseID may replace it with "ud-ts" when setUserAgent
     * receives a user agent that carries an ep/ segment.
     */
    private String traceId = "";

    /**
     * Uses the global sdk type. Every public constructor ends in the private four-argument one, so
     * init always runs exactly once per construction.
     */
    public XWebView(Context context) {
        this(context, JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE);
    }

    public XWebView(Context context, AttributeSet attrs) {
        this(context, JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE, attrs, 0);
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE, attrs, defStyleAttr);
    }

    /**
     * @param sdkType 指定sdk类型
     */
    public XWebView(Context context, String sdkType) {
        this(context, sdkType, null, 0);
    }

    /**
     * Single construction path: the RelativeLayout is set up first, and then init builds the inner
     * web view and its clients.
     */
    private XWebView(Context context, String sdkType, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, sdkType);
    }

    /**
     * Order matters here. initView assigns a UUID trace id, initUserAgent may call setUserAgent
     * and let parseID replace it, and only then does setCorePageId push the final value into the
     * settings and the render-process client.
     */
    public void init(Context context, String sdkType) {
        mContext = context;
        initView(sdkType);
        initUserAgent();
        setCorePageId();
        onInitLazy();
    }

    /**
     * Empty hook that runs last in init, after the web view, user agent and page id are ready;
     * subclasses can override it.
     */
    public void onInitLazy() {
    }

    /**
     * Skips everything when traceId is empty or there is no inner view. It runs only from init, so
     * a trace id changed later through setTraceId or parseID does not reach the settings or the
     * render-process client.
     */
    private void setCorePageId() {
        if (!TextUtils.isEmpty(traceId) && mActualWebView != null) {
            if (mActualWebView.getWebSettings() != null) {
                mActualWebView.getWebSettings().setCorePageId(traceId);
            }
            if (mProcessClient != null) {
                mProcessClient.setPageId(traceId);
            }
        }
    }


    /**
     * Normalizes a script for evaluateJavascript and injectJs: it trims, adds a "javascript:"
     * prefix if missing, and appends ";" if missing. For example " foo() " becomes
     * "javascript:foo();" and "javascript:a;" is unchanged. A null script throws
     * NullPointerException at trim.
     */
    private String concreteJs(String js) {
        js = js.trim();
        if (!js.startsWith("javascript:")) {
            js = "javascript:" + js;
        }
        if (!js.endsWith(";")) {
            js = js.concat(";");
        }
        return js;
    }

    /**
     * 初始化XWebView所使用的WebView
     */
    public void initView(String sdkType) {
        // If the factory throws, the error is logged and mActualWebView stays null, so the
        // instanceof check below returns early and leaves no progress bar or clients.
        try {
            // The two timestamps bracket only the factory call, so printLog can report how long
            // creating the inner view took.
            bundle.putLong("initWebStart", System.currentTimeMillis());
            //根据参数获取到最终用来加载网页的WebView
            mActualWebView = WebViewFactory.create(getContext(), sdkType);
            bundle.putLong("initWebFinish", System.currentTimeMillis());
            bundle.putString("coreType", sdkType);
            printLog(sdkType);
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        // A null or non-View inner web view ends setup here, with no progress bar, clients or
        // render-process client.
        if (mActualWebView instanceof View) {
            //将WebView添加
            RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Index 0 puts the web view below every later child, so the progress bar added next
            // draws on top of it.
            addView((View) mActualWebView, 0, lp);
            // setBackgroundColor is overridden below to forward to the inner view, so this makes
            // the web view transparent rather than the layout itself.
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            return;
        }

        //初始化进度条
        mProgressView = new WebProgressView(getContext());
        // The bar starts at zero width, with its height taken from the view's own progressHeight.
        addView(mProgressView, new ViewGroup.LayoutParams(0, mProgressView.progressHeight));

        //初始化WebChromeClient
        IWebViewDelegate delegate = mDelegate;
        // Any sdk type other than the four listed, including an empty one, leaves the chrome
        // client null, and that null is still passed to the inner view.
        IProxyWebChromeClient chromeClient = null;
        if (!TextUtils.isEmpty(sdkType)) {
            switch (sdkType) {
                case "system":
                    chromeClient = new SysBaseWebChromeClient(this, delegate);
                    break;
                case "dong":
                case "x5":
                case "dong-system":
                    chromeClient = new DongBaseWebChromeClient(this, delegate);
                    break;
                default:
                    break;
            }
        }
        mChromeClient = chromeClient;
        mActualWebView.proxy_setWebChromeClient(mChromeClient);

        //初始化WebViewClient
        BridgeWebViewClient bridgeWebViewClient = new BridgeWebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(IWebView webView, String url) {
                // about:blank returns true and is logged as intercepted; every other URL returns
                // false.
                if ("about:blank".equals(url)) {
                    Log.d(TAG, "shouldOverrideUrlLoading -->> found \"about:blank\", intercepted.");
                    return true;
                }
                return false;
            }

            @Override
            public boolean onPageFinished(IWebView webView, String url) {
                // A finished about:blank returns before touching the progress bar, so a bar
                // started for another page keeps its state.
                if ("about:blank".equals(url)) {
                    return true;
                }
                // Marks the bar finished and hides it, whatever its current progress.
                if (getProgressView(XWebView.this) != null) {
                    WebProgressView progressView = getProgressView(XWebView.this);
                    progressView.finished = true;
                    progressView.setVisibility(XWebView.GONE);
                }
                return false;
            }

            @Override
            public boolean onPageStarted(IWebView webView, String url, Bitmap favicon) {

                //判断 进度条或者禁用进度条是否开启
                if (getProgressView(XWebView.this) != null && !isForbidProgressBar(XWebView.this)) {
                    WebProgressView progressView = getProgressView(XWebView.this);
                    progressView.progress = 0.0f;
                    progressView.handler.post(progressView.progressRunnable);
                    progressView.setVisibility(XWebView.VISIBLE);
                }
                // Runs even when the bar is forbidden. A non-http(s) URL such as about:blank is
                // ignored by updateUrl, and a URL that loadUrl already recorded leaves referer
                // unchanged because it equals finalUrl.
                updateUrlFor(XWebView.this, url);
                return false;
            }

        };
        // A fresh trace id for each initView call. It overwrites any earlier value before
        // initUserAgent and setCorePageId run.
        traceId = UUID.randomUUID().toString();
        IProxyWebViewClient webViewClient = null;
        // The view client uses the same sdk type mapping as the chrome client. Unknown types leave
        // it null, and that null is still set on the inner view.
        if ("system".equals(sdkType)) {
            webViewClient = new SystemBridgeWebViewClient(this, mDelegate, bridgeWebViewClient, this);
        } else if (("x5".equals(sdkType) || "dong".equals(sdkType) || "dong-system".equals(sdkType))) {
            webViewClient = new DongBridgeWebViewClient(this, mDelegate, bridgeWebViewClient, this);
        }
        mViewClient = webViewClient;
        mActualWebView.proxy_setWebViewClient(mViewClient);
        // Controlled by the wvSetRenderProcessClient switch, which defaults to true. When the
        // switch is off, mProcessClient stays null and no render-process client is set on the
        // inner view at all.
        if (AppSwitches.INSTANCE.getBoolean("wvSetRenderProcessClient", true)) {
            IProxyWebViewRenderProcessClient renderProcessClient = null;
            // Render-process clients are created only from Android Q (API 29) on. Below that, or
            // for unknown types, null is set.
            if (!TextUtils.isEmpty(sdkType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                switch (sdkType) {
                    case "system":
                        renderProcessClient = new SysWebViewRenderProcessClient();
                        break;
                    case "dong":
                    case "x5":
                    case "dong-system":
                        renderProcessClient = new DongWebViewRenderProcessClient();
                        break;
                    default:
                        break;
                }
            }
            mProcessClient = renderProcessClient;
            mActualWebView.proxy_setWebViewRenderProcessClient(mProcessClient);
        }
    }


    // 根据类名就打印的日志，打印页面名称和WebView核心名称
    private void printLog(String sdkType) {
        // The elapsed time is initWebFinish minus initWebStart. For example, a start of 1000 and a
        // finish of 1035 log an instance time of 35. The line is written at INFO level under the
        // tag "MContainer" through android.util.Log directly.
        String pageName = "currentPage: " + (getContext() != null ? getContext().getClass().getSimpleName() : "");
        String coreType = ", current webView type: " + sdkType;
        long instance = bundle.getLong("initWebFinish") - bundle.getLong("initWebStart");
        String initTime = ", instance time: " + instance;
        android.util.Log.println(android.util.Log.INFO, "MContainer", pageName + coreType + initTime);
    }

    public void useCacheWebView() {
        // bundle is a final field set at declaration, so the null check never fails; this only
        // records the flag in the bundle.
        if (bundle != null) {
            bundle.putBoolean("cacheWebView",true);
        }
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url == null) {
            return;
        }
        if (mActualWebView == null) {
            return;
        }
        url = url.trim();
        updateUrl(url);

        Log.d(TAG, "load url --> " + url
                + ", additionalHttpHeaders = "
                + (additionalHttpHeaders != null ? additionalHttpHeaders : "null"));
        executedLoadUrl = true;
        // Without headers the single-argument load is used, rather than passing null headers to
        // the two-argument form.
        if (additionalHttpHeaders == null) {
            mActualWebView.loadUrl(url);
        } else {
            mActualWebView.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void evaluateJavascript(String javascript, ValueCallback<String> resultCallback) {
        if (mActualWebView == null) {
            return;
        }
        javascript = concreteJs(javascript);
        Log.d(TAG, "evaluate JS --> " + javascript);
        mActualWebView.proxy_evaluateJavascript(javascript, resultCallback);
    }

    @Override
    public void injectJs(String javascript) {
        if (mActualWebView == null) {
            return;
        }
        javascript = concreteJs(javascript);
        Log.d(TAG, "load JS --> " + javascript);
        mActualWebView.loadUrl(javascript);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        Log.d(TAG, "loadData mimeType = " + mimeType + ", encoding = " + encoding);
        if (mActualWebView != null) {
            mActualWebView.loadData(data, mimeType, encoding);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
            String encoding, String historyUrl) {
        Log.d(TAG, "loadData mimeType = " + mimeType + ", encoding = " + encoding
                + ", baseUrl --> " + baseUrl);
        if (mActualWebView != null) {
            mActualWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        Log.d(TAG, "postUrl url --> " + url);
        if (mActualWebView != null) {
            mActualWebView.postUrl(url, postData);
        }
    }


    @Override
    public String getUrl() {
        if (mActualWebView != null) {
            return mActualWebView.getUrl();
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (mActualWebView != null) {
            return mActualWebView.getTitle();
        }
        return "";
    }

    @Override
    public void stopLoading() {
        Log.d(TAG, "manually stop loading");
        if (mActualWebView != null) {
            mActualWebView.stopLoading();
        }
    }

    @Override
    public void reload() {
        if (mActualWebView != null) {
            Log.d(TAG, "webview reload");
            mActualWebView.reload();
        }
    }

    @Override
    public boolean canBack() {
        if (mActualWebView != null) {
            return mActualWebView.canGoBack();
        }
        return false;
    }

    @Override
    public boolean canForward() {
        if (mActualWebView != null) {
            return mActualWebView.canGoForward();
        }
        return false;
    }

    @Override
    public void goBackOrForward(int steps) {
        if (mActualWebView != null) {
            mActualWebView.goBackOrForward(steps);
        }
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        if (mActualWebView != null) {
            return mActualWebView.canGoBackOrForward(steps);
        }
        return false;
    }

    @Override
    public boolean onForward() {
        if (mActualWebView != null && mActualWebView.canGoForward()) {
            mActualWebView.goForward();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBack() {
        if (mActualWebView != null && mActualWebView.canGoBack()) {
            mActualWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (mActualWebView != null) {
            mActualWebView.proxy_setWebChromeClient(null);
            mActualWebView.proxy_setWebViewClient(null);
            mActualWebView.onDestroy();
            mActualWebView = null;
        }
        mChromeClient = null;
        mViewClient = null;
        mProcessClient = null;
        mDelegate = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        if (mActualWebView != null) {
            mActualWebView.onResume();
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        if (mActualWebView != null) {
            mActualWebView.onPause();
        }
    }

    @Override
    public void setDelegate(IWebViewDelegate delegate) {
        this.mDelegate = delegate;
        if (mChromeClient != null) {
            mChromeClient.setDelegate(delegate);
        }
        if (mViewClient != null) {
            mViewClient.setDelegate(delegate);
        }
    }

    @Override
    public void setPageDownloadListener(IDownloadListener pageDownloadListener) {
        if (mActualWebView != null) {
            mActualWebView.setPageDownloadListener(pageDownloadListener);
        }
    }

    @Override
    public void forbidLongClick() {
        if (mActualWebView != null) {
            mActualWebView.forbidLongClick();
        }
    }

    @Override
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        if (mActualWebView != null) {
            mActualWebView.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (mActualWebView != null) {
            mActualWebView.addJavascriptInterface(object, name);
        }
    }

    @Override
    public void removeJavascriptInterface(String name) {
        if (mActualWebView != null) {
            mActualWebView.removeJavascriptInterface(name);
        }
    }

    @Override
    public IWebBackForwardList copyBackForwardList() {
        if (mActualWebView != null) {
            return mActualWebView.proxy_copyBackForwardList();
        }
        return null;
    }

    @Override
    public void clearHistory() {
        if (mActualWebView != null) {
            mActualWebView.clearHistory();
        }
    }

    @Override
    public void clearFormData() {
        if (mActualWebView != null) {
            mActualWebView.clearFormData();
        }
    }

    public void flingScroll(int vx, int vy) {
        if (mActualWebView == null) {
            return;
        }
        mActualWebView.flingScroll(vx, vy);
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        if (mActualWebView != null) {
            mActualWebView.clearCache(includeDiskFiles);
        }
    }

    @Override
    public String getUserAgent() {
        if (mActualWebView != null) {
            return mActualWebView.getUserAgent();
        }
        return null;
    }

    @Override
    public void setUserAgent(String userAgent) {
        if (mActualWebView != null) {
            mActualWebView.setUserAgent(userAgent);
        }
        Log.d("Function", "设置容器UA：" + userAgent);
        parseID(userAgent);
    }

    @Override
    public int getProgress() {
        if (mActualWebView != null) {
            return mActualWebView.getProgress();
        }
        return 0;
    }

    /**
     * 设置WebView背景颜色
     */
    @Override
    public void setBackgroundColor(int color) {
        // Overrides the View method so that it colors only the inner web view and never the
        // layout's own background.
        if (mActualWebView != null) {
            mActualWebView.setBackgroundColor(color);
        }
    }

    /**
     * Returns the inner view's background drawable, not a color value.
     */
    public Drawable getBackGroundColor() {
        if (mActualWebView != null) {
            return mActualWebView.getBackground();
        }
        return null;
    }


    /**
     * 获取WebView的配置
     */
    @Override
    public IWebSettings getSettings() {
        if (mActualWebView != null) {
            return mActualWebView.getWebSettings();
        }
        return null;
    }

    /**
     * 设置WebView的缩放配置
     */
    @Override
    public void setZoomSettings(boolean supportZoom, boolean buildInZoom, boolean displayZoomControls) {
        if (mActualWebView != null) {
            mActualWebView.setZoomSettings(supportZoom, buildInZoom, displayZoomControls);
        }
    }

    /**
     * 获取点击测试结果的附加信息
     */
    @Override
    public String getHitTestResultExtra() {
        if (mActualWebView != null) {
            return mActualWebView.getHitTestResultExtra();
        }
        return null;
    }

    /**
     * 是否启用缓存
     */
    @Override
    public void setUseCache(boolean isUse) {
        if (mActualWebView != null) {
            mActualWebView.setUseCache(isUse);
        }
    }

    @Override
    public void clearSslPreferences() {
        if (mActualWebView != null) {
            mActualWebView.clearSslPreferences();
        }
    }


    //获取H5性能数据
    @Override
    public String getFullPerformance() {
        if (mActualWebView != null) {
            return mActualWebView.getFullPerformance();
        }
        return null;
    }

    @Override
    public void setProgressColor(int color) {
        // Does nothing when the progress bar was never created.
        if (mProgressView != null) {
            mProgressView.setProgressColor(color);
        }
    }

    @Override
    public void clearWebFocus() {
        clearChildFocus(this);
        clearFocus();
    }

    @Override
    public void forbidProgressBar(boolean forbidProgress) {
        this.mForbidProgressBar = forbidProgress;
        if (forbidProgress) {
            if (mProgressView != null) {
                mProgressView.finished = true;
                mProgressView.setVisibility(GONE);
            }
            Log.d("Function", "设置禁用进度条");
        }
    }

    @Override
    public void setAcceptThirdPartyCookies(boolean turn) {
        if (mActualWebView != null) {
            mActualWebView.setAcceptThirdPartyCookies(turn);
        }
    }

    public boolean acceptThirdPartyCookies() {
        // Returns false when there is no inner view.
        return mActualWebView != null && mActualWebView.acceptThirdPartyCookies();
    }

    /**
     * Only stores the value. It reaches the settings and the render-process client only if
     * setCorePageId runs afterwards, which happens inside init.
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * 从JDWebSdk的WebOption中获取自定义ua并拼接在原始ua前，如果没有，就只用原始ua
     */
    public void initUserAgent() {
        // The option's user agent is put in front of the inner view's original one with no
        // separator. For example, option "abc " and original "Mozilla/5.0" give "abc Mozilla/5.0".
        // An empty option leaves the user agent untouched, but optionUserAgent still records what
        // the option held.
        WebOption option = JDWebSdk.getInstance().getWebOption();
        String userAgentFromOption = option == null ? "" : option.getUserAgent();
        optionUserAgent = userAgentFromOption;
        if (!TextUtils.isEmpty(userAgentFromOption)) {
            String orgUserAgent = getOrgUserAgent();
            String userAgentWithOption = userAgentFromOption + (TextUtils.isEmpty(orgUserAgent) ? "" : orgUserAgent);
            setUserAgent(userAgentWithOption);
        }
    }


    @Override
    public void hideScrollBar() {
        if (mActualWebView != null) {
            mActualWebView.hideScrollBar();
        }
    }

    @Override
    public int getWebScrollX() {
        if (mActualWebView != null) {
            return mActualWebView.getWebScrollX();
        }
        return 0;
    }

    @Override
    public int getWebScrollY() {
        if (mActualWebView != null) {
            return mActualWebView.getWebScrollY();
        }
        return 0;
    }

    @Override
    public float getScale() {
        if (mActualWebView != null) {
            return mActualWebView.getScale();
        }
        return 0;
    }

    @Override
    public int getContentHeight() {
        if (mActualWebView != null) {
            return mActualWebView.getContentHeight();
        }
        return 0;
    }

    @Override
    public int getContentWidth() {
        if (mActualWebView != null) {
            return mActualWebView.getContentWidth();
        }
        return 0;
    }

    @Override
    public void enableWebContentsDebug(boolean enable) {
        if (mActualWebView != null) {
            mActualWebView.enableWebContentsDebug(enable);
        }
    }

    @Override
    public int computeHorizontalScrollExtent() {
        if (mActualWebView != null) {
            return mActualWebView.computeHorizontalScrollExtent();
        }
        return 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        if (mActualWebView != null) {
            return mActualWebView.computeVerticalScrollExtent();
        }
        return 0;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        if (mActualWebView != null) {
            return mActualWebView.computeHorizontalScrollOffset();
        }
        return 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        if (mActualWebView != null) {
            return mActualWebView.computeVerticalScrollOffset();
        }
        return 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        if (mActualWebView != null) {
            return mActualWebView.computeVerticalScrollRange();
        }
        return 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        if (mActualWebView != null) {
            return mActualWebView.computeHorizontalScrollRange();
        }
        return 0;
    }

    @Override
    public String getReferer() {
        return referer;
    }


    @Override
    public void addWebViewScrollListener(WebViewScrollListener mListener) {

        if (mActualWebView != null && mListener != null) {
            mActualWebView.addWebViewScrollListener(mListener);
        }
    }

    @Override
    public void addWebViewTouchListener(OnTouchListener mListener) {

        if (mActualWebView != null && mListener != null) {
            mActualWebView.addWebViewTouchListener(mListener);
        }
    }

    @Override
    public void removeWebViewScrollListener(WebViewScrollListener mListener) {

        if (mActualWebView != null && mListener != null) {
            mActualWebView.removeWebViewScrollListener(mListener);
        }
    }

    @Override
    public void removeWebViewTouchListener(OnTouchListener mListener) {

        if (mActualWebView != null && mListener != null) {
            mActualWebView.removeWebViewTouchListener(mListener);
        }
    }

    @Override
    public String getFinalUrl() {
        return finalUrl;
    }

    @Override
    public String getOrgUserAgent() {
        if (mActualWebView != null) {
            return mActualWebView.getOriginUserAgent();
        }
        return null;
    }

    public String getContainerType() {
        // Any inner view that is not a DongWebView, including null, reports "system".
        if (mActualWebView instanceof DongWebView) {
            return "dong";
        }
        if (mActualWebView instanceof SystemWebView) {
            return "system";
        }
        return "system";
    }

    /**
     * 第三方内核的版本信息
     */
    @Override
    public String getThirdCoreVersion() {
        // "0" stands in for the version when there is no inner view; the SDK version getter below
        // does the same.
        if (mActualWebView != null) {
            return mActualWebView.getThirdCoreVersion();
        }
        return "0";
    }
    /**
     * 第三方SDK的版本信息
     */
    @Override
    public String getThirdCoreSdkVersion() {
        if (mActualWebView != null) {
            return mActualWebView.getThirdCoreSdkVersion();
        }
        return "0";
    }

    // WebView 不走touch
    public void setTouchTran(boolean tran) {
        touchTran = tran;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchTran) {
            return super.dispatchTouchEvent(event);
        } else if (mActualWebView != null) {
            return mActualWebView.innerDispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public String getWebViewSdkType() {
        // Reports "system" when there is no inner view.
        return mActualWebView != null ? mActualWebView.getWebViewSdkType() : "system";
    }

    @Override
    public boolean isUsingThirdCore() {
        return mActualWebView != null && mActualWebView.isUsingThirdCore();
    }

    @Override
    public boolean registerEmbeddedWidget(String[] mInterfaces, Object mEmbeddedWidget) {
        return mActualWebView != null && mActualWebView.registerEmbeddedWidget(mInterfaces, mEmbeddedWidget);
    }

    @Override
    public IWebSettings getWebSettings() {
        if (mActualWebView != null) {
            return mActualWebView.getWebSettings();
        }
        return null;
    }

    /**
     * May return null, either before a successful init or after onDestroy.
     */
    public IProxyWeb getInnerWebView() {
        return mActualWebView;
    }

    @Override
    public boolean terminateRenderProcess() {
        if (mActualWebView != null) {
            return mActualWebView.terminateRenderProcess();
        }
        return false;
    }

    public String getOptionUserAgent() {
        return optionUserAgent;
    }

    public Context getMContext() {
        return mContext;
    }

    public void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    private void updateUrl(String url) {
        // Only http and https URLs count. Each accepted URL that differs from finalUrl moves the
        // previous finalUrl into referer. For example, loading a and then b gives referer a and
        // finalUrl b. This runs from both loadUrl and onPageStarted.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (!url.equals(finalUrl)) {
                this.referer = finalUrl;
            }
            this.finalUrl = url;
            if (mProcessClient != null) {
                mProcessClient.setUrl(url);
            }
        }
    }

    /**
     * True once any loadUrl call has passed its null checks, even if the load later fails.
     */
    public boolean loadUrlExecuted() {
        return executedLoadUrl;
    }

    @Override
    public boolean isAttached() {
        return isAttached;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
    }

    // 从UA的ep/段中解析出ud和ts，拼成traceId
    private void parseID(String ua) {
        if (TextUtils.isEmpty(ua)) {
            return;
        }
        String traceId = null;
        long traceTime = System.currentTimeMillis();
        try {
            String[] uas = ua.split(";");
            for (String item : uas) {
                if (item.startsWith("ep/")) {
                    JSONObject root = new JSONObject(Uri.decode(item.substring(3)));
                    JSONObject cipher = root.optJSONObject("cipher");
                    if (cipher != null) {
                        traceId = cipher.optString("ud");
                        traceTime = root.optLong("ts");
                    }
                    // Only the first ep/ item is examined, whether or not it holds a cipher
                    // object.
                    break;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

        if (!TextUtils.isEmpty(traceId) && traceTime > 0L) {
            this.traceId = traceId + "-" + traceTime;
            Log.d("Function", "初始化TraceID：" + this.traceId);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        final View view = mActualWebView != null ? mActualWebView.getView() : null;
        if (view != null) {
            view.scrollTo(x, y);
        } else {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        final View view = mActualWebView != null ? mActualWebView.getView() : null;
        if (view != null) {
            view.scrollBy(x, y);
        } else {
            super.scrollBy(x, y);
        }
    }

    @Override
    public String getTraceId() {
        return traceId;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mChromeClient != null) {
                return mChromeClient.onBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isPreRender() {
        return isPreRender;
    }

    public void setPreRender(boolean preRender) {
        isPreRender = preRender;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    /**
     * Static accessors that let the anonymous bridge client reach this instance's private state
     * through XWebView.this.
     */
    private static void updateUrlFor(XWebView webView, String url) {
        webView.updateUrl(url);
    }

    private static boolean isForbidProgressBar(XWebView webView) {
        return webView.mForbidProgressBar;
    }

    private static WebProgressView getProgressView(XWebView webView) {
        return webView.mProgressView;
    }
}
