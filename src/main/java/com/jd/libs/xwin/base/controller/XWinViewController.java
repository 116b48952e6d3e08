/*
 * Builds a web container around an XWebView, routes the view's client callbacks through this
 * controller to a WebDelegateController, and keeps trace and full-log records of what happens.
 * Each full constructor runs the same fixed sequence: it creates the XWinEntity from the bundle,
 * picks the global core type, and creates the cache and delegate controller. It then creates or
 * adopts the view, wires the helper and JS interfaces, installs the view delegate, and finishes
 * with entity config, the bridge interceptor and performance data. Loads may first pass through a
 * login-sync step. They are then posted to the main-thread handler, and the headers are kept so
 * that a failed main-frame request can be retried once through RecoveryHelper. Lifecycle and
 * activity-result events go to registered callbacks, using a copy of the callback list taken under
 * its lock.
 */
package com.jd.libs.xwin.base.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.jd.libs.xconsole.XConsoleJSInterface;
import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwidget.IXWidget;
import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.base.WebHandler;
import com.jd.libs.xwin.base.entity.XWinEntity;
import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.libs.xwin.base.ui.XWinErrorView;
import com.jd.libs.xwin.base.utils.ConfigAdapter;
import com.jd.libs.xwin.base.utils.DongCoreUtils;
import com.jd.libs.xwin.base.utils.RecoveryHelper;
import com.jd.libs.xwin.base.utils.ReportAdapter;
import com.jd.libs.xwin.base.utils.XWinLifecycleObserver;
import com.jd.libs.xwin.interfaces.BaseXWinConfigBuilder;
import com.jd.libs.xwin.interfaces.ConsoleMessage;
import com.jd.libs.xwin.interfaces.FileChooserParams;
import com.jd.libs.xwin.interfaces.IBackOrClose;
import com.jd.libs.xwin.interfaces.IBindXWinView;
import com.jd.libs.xwin.interfaces.IGetXWinView;
import com.jd.libs.xwin.interfaces.IJsInterface;
import com.jd.libs.xwin.interfaces.ISslError;
import com.jd.libs.xwin.interfaces.ISslErrorHandler;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IWebResResp;
import com.jd.libs.xwin.interfaces.IWebSettings;
import com.jd.libs.xwin.interfaces.IWebView;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.jd.libs.xwin.interfaces.communicate.ICTraceRecord;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewBasic;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewBridge;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewLifecycleCallbacks;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewTouch;
import com.jd.libs.xwin.interfaces.lifecycle.BridgeExecuteCallback;
import com.jd.libs.xwin.interfaces.lifecycle.WebViewLifecycleCallbacks;
import com.jd.libs.xwin.interfaces.plugin.PluginInvokeTraceUtils;
import com.jd.libs.xwin.widget.XWebView;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.fendania.FendaNiaSDK;
import com.weltetia.tracker.EventCollector;

import app.sylanix.PayHelper;
import switches.AppSwitches;
import control.InterveneReturnHandler;
import dong.bridge.HybridDongBridgeManager;
import service.cache.JsInterfaceCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The controller implements the basic, touch, bridge, lifecycle and bridge-execute listener
 * interfaces and registers itself for all of them on the IXWinView built in initHelper. As a
 * result, one instance answers both the page-facing view and the underlying XWebView.
 */
@Keep
public class XWinViewController extends XWinViewBasicController implements IGetXWinView, ICWebViewBasic, ICWebViewTouch, ICWebViewBridge, ICWebViewLifecycleCallbacks, BridgeExecuteCallback {
    /**
     * Full class name, used as the tag of every recordFullLog entry written by this controller.
     */
    public static final String TAG = XWinViewController.class.getName();
    //WebView的service manager
    protected JsInterfaceCache jdWebViewServicesManager;
    /**
     * Created once in initDelegateController and set to null in onDestroy. For that reason every
     * forwarding method below checks it for null and falls back to a default result (false, null
     * or no action) after destruction.
     */
    protected WebDelegateController delegateController;

    /**
     * Guarded by synchronizing on the list itself. Dispatch works on an array copy, so callbacks
     * can register or unregister while a dispatch is running without touching the list being
     * iterated.
     */
    private final ArrayList<WebViewLifecycleCallbacks> mWebViewLifecycleCallbacks = new ArrayList<>();

    /**
     * When set, backOrClose hands the whole back-or-close decision to this object instead of the
     * default history-back-or-finish behaviour.
     */
    protected IBackOrClose iBackOrClose;

    /**
     * XWinEntity
     */
    protected XWinEntity xwinEntity;

    /**
     * Created in initHelper. Nearly every delegate call passes this object rather than the raw
     * XWebView, so delegates see the page through IXWinView.
     */
    protected IXWinView iXWinView;

    /**
     * Consulted for the element header in finalLoad and for isDongCore and canIUse. While it is
     * null, no header is added and both checks return false.
     */
    protected IXWidget widgetRender;
    /**
     * Created lazily on the first registerLifecycleObserver call and reused, so every lifecycle
     * owner gets the same observer instance.
     */
    protected XWinLifecycleObserver lifecycleObserver;

    /**
     * errorView
     */
    protected XWinErrorView errorView;
    /**
     * 接口监控上报
     */
    protected final TraceRecord record = new TraceRecord();

    /**
     * Collects recordFullLog entries; fullLogToggle flips whether it is recording and
     * getRecordFullLog returns what it has gathered.
     */
    protected final FullLogTrace fullLogTrace = new FullLogTrace();

    /**
     * 是否加载了snapshot
     */
    protected volatile boolean isLoadedSnapshot = false;

    /**
     * Upper limit of automatic reloads after a render-process crash. It is read from config key
     * wvRenderRetryCount in containerInitStart, with a default of 1.
     */
    protected int renderGoneRetryCount = 0;
    /**
     * Number of automatic reloads already done by showErrView; it is only incremented, so the
     * retry budget covers the controller's whole life.
     */
    protected int renderGoneDidRetryCount = 0;
    /**
     * Set true when an optimized render-gone event arrives, and cleared again when showErrView
     * handles a non-x5 crash.
     */
    protected volatile boolean renderGone = false;

    // 最近一次加载时使用的请求头，重试时复用
    protected Map<String, String> additionalHeaders;

    /**
     * Created in initFreLoadFont. Both retry paths in initDelegate and the history clearing in
     * onPageFinished check isOpen on it first.
     */
    protected RecoveryHelper recoveryHelper;
    /**
     * Each RetryX flag is set before the first main-frame recovery attempt of its kind, so each
     * error kind is retried at most once per controller. The matching RetrySuccess flag records
     * that a retry was actually started.
     */
    protected boolean receivedHttpErrorRetry = false;
    protected boolean receivedHttpErrorRetrySuccess = false;
    protected boolean receivedErrorRetry = false;
    protected boolean receivedErrorRetrySuccess = false;
    /**
     * compareAndSet on these makes the retry-failed report go out only once per error kind, even
     * if several errors arrive after the retry.
     */
    private final AtomicBoolean receivedErrorRetryReport = new AtomicBoolean(false);
    private final AtomicBoolean receivedHttpErrorRetryReport = new AtomicBoolean(false);
    /**
     * Non-null only when initEnd found the FendaNia SDK initialized and the dong-bridge switch not
     * disabled. The bridge interceptor and onDestroy both check it for null.
     */
    private HybridDongBridgeManager dongBridgeManager = null;

    /**
     * May return null after onDestroy has cleared the field.
     */
    public JsInterfaceCache getJdWebViewServicesManager() {
        return jdWebViewServicesManager;
    }

    /**
     * Does none of the setup done by the other constructors: iXWinView, delegateController,
     * xwinEntity and the cache all stay null here.
     */
    public XWinViewController() {
    }

    /**
     * 获取本地JSInterface对象
     *
     * @param cla Class对象
     * @return 实现 <pre>JDJSInterface</pre> 接口的对象
     */
    public <S> S getService(@NonNull Class<S> cla) {
        // Lookup has three routes. An interface is resolved by the cache manager itself. A class
        // declaring IBridgePlugin directly is resolved as a named plugin, giving null when it has
        // no plugin name. Any other class is created once via ServicesClassManager and cached by
        // class. Any Throwable, including one from a null cache after onDestroy, yields null.
        try {
            if (cla.isInterface()) {
                return jdWebViewServicesManager.getService(cla);
            } else {
                // getInterfaces lists only the interfaces declared by this class itself, so a
                // class that gets IBridgePlugin from a superclass falls through to the service
                // cache path.
                Class<?>[] inters = cla.getInterfaces();
                for (Class<?> in : inters) {
                    if (IBridgePlugin.class == in) {
                        String name = ServicesClassManager.getPluginName(cla);
                        if (!TextUtils.isEmpty(name)) {
                            // getPlugin's result is cast to the requested class, so a plugin of
                            // another type throws ClassCastException, which the outer catch turns
                            // into null.
                            return cla.cast(getPlugin(name));
                        }
                        return null;
                    }
                }
                // A local copy is taken so the lock and the map use the same object even if the
                // field is replaced meanwhile.
                JsInterfaceCache servicesManager = jdWebViewServicesManager;
                Object service;
                // Locking the manager makes the check-then-create sequence atomic, so two threads
                // asking for the same class do not create two instances.
                synchronized (servicesManager) {
                    if (servicesManager.serviceCache.containsKey(cla)) {
                        service = cla.cast(servicesManager.serviceCache.get(cla));
                    } else {
                        service = ServicesClassManager.getServiceWithFullName(cla);
                        if (service != null) {
                            // A null result is not cached, so a later call tries
                            // ServicesClassManager again instead of returning a stored null.
                            servicesManager.serviceCache.put(cla, service);
                        }
                    }
                }
                // Unchecked cast. In the created-service branch the object is not checked against
                // cla, so a mismatch would only show up at the caller's use site.
                return (S) service;
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Must run after initDelegateController, because it reads jsInterfaceByName from the cache
     * created there, and after the entity exists. Otherwise noDefaultJS is treated as unset.
     */
    public void initHelper() {
        iXWinView = new IXWinView();
        iXWinView.setBridgeExecuteCallback(this);
        iXWinView.setIcWebViewBasicListener(this);
        iXWinView.setIcWebViewTouchListener(this);
        iXWinView.setIcWebViewBridgeListener(this);
        iXWinView.setIcWebViewLifecycleCallbacks(this);

        XConsoleJSInterface xConsoleJSInterface = new XConsoleJSInterface();
        // The xconsole interface is added before and independently of the noDefaultJS check, so it
        // is present even when default interfaces are turned off.
        addJavascriptInterface(xConsoleJSInterface, "xconsole");

        XWinEntity xWinEntity = getXWinEntity();
        // A null entity counts as defaults allowed, so every cached JS interface is exposed.
        if (xWinEntity == null || !xWinEntity.noDefaultJS) {
            if (jdWebViewServicesManager.jsInterfaceByName != null) {
                for (Map.Entry<String, IJsInterface> entry : jdWebViewServicesManager.jsInterfaceByName.entrySet()) {
                    IJsInterface jsInterface = entry.getValue();
                    // Interfaces that need the view are bound before being exposed under their map
                    // key, so they hold the IXWinView by the time page script can call them.
                    if (jsInterface instanceof IBindXWinView) {
                        ((IBindXWinView) jsInterface).setXWinView(getIXWinView());
                    }
                    addJavascriptInterface(jsInterface, entry.getKey());
                }
            }
        }
        // Copies the original url into initUrl before any load happens, keeping the starting
        // address even after later navigation changes the current url.
        iXWinView.putString("initUrl",
                iXWinView.getOriginalString("url", ""));
        recordTrace(1, "initUrl",
                iXWinView.getOriginalString("url", ""));

        // Logs the entity object itself, or an empty string when there is none.
        recordFullLog(TAG, xWinEntity == null ? "" : xWinEntity);
    }

    /**
     * Single-argument form; it passes null headers, which finalLoad turns into an empty map.
     */
    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    /**
     * The order matters. setXWinBundle creates the entity that initDelegateController reads for
     * noDefaultDelegate, and the global core type is chosen before the XWebView is constructed.
     * initHelper needs the cache from initDelegateController, and initEnd installs the interceptor
     * after the delegate is set. Passing null to initXWinView means no extra user agent is
     * applied.
     */
    public XWinViewController(Context context, Bundle xWinBundle) {
        containerInitStart();
        setXWinBundle(xWinBundle);
        setCorePageStrategy(xWinBundle, context);
        initFreLoadFont(xWinBundle);
        initDelegateController();
        xWebView = new XWebView(context);
        init();
        initHelper();
        initXWinView(null);
        initEnd();
        initWebPerformance();
        containerInitEnd();
    }

    @Override
    public void loadUrl(@NonNull String url, @Nullable Map<String, String> additionalHttpHeaders) {
        final String urlFix = url.trim();
        final boolean isHttpOrHttps = urlFix.trim().startsWith("https://") || urlFix.trim().startsWith("http://");
        if (xwinEntity != null && xwinEntity.useDefaultLoginSync && delegateController != null && isHttpOrHttps) {
            // The callback decides what is loaded: errorCode 0 loads the data string it returns,
            // which may differ from urlFix.
            delegateController.onLoginSync(urlFix, (errorCode, data, errMsg) -> {
                if (errorCode == 0) {
                    finalLoad(data, additionalHttpHeaders);
                } else {
                    // A non-zero errorCode is only reported; no page load happens at all for this
                    // request.
                    ReportAdapter.reportError(ReportAdapter.getExData("908", "ERR_GENTOKEN", errMsg, "", data, "", androidx.appcompat.view.menu.b_2.c(errorCode, "errorCode:"), "代理打通回调", ""));
                }
            });
        } else {
            finalLoad(urlFix, additionalHttpHeaders);
        }
    }

    /**
     * A null builder is accepted. The entity is then built from a null bundle, no extra user agent
     * is applied, and setCorePageStrategy picks "x5" unless the core switch is off.
     */
    public XWinViewController(Context context, BaseXWinConfigBuilder builder) {
        containerInitStart();
        setXWinBundle(builder != null ? builder.getSettingBundle() : null);
        setCorePageStrategy(builder != null ? builder.getSettingBundle() : null, context);
        initFreLoadFont(builder != null ? builder.getSettingBundle() : null);
        initDelegateController();
        xWebView = new XWebView(context);
        init();
        initHelper();
        initXWinView(builder);
        initEnd();
        initWebPerformance();
        containerInitEnd();
    }

    /**
     * Adopts an existing view instead of creating one. The core-type choice uses that view's
     * context, so a null webView leads setCorePageStrategy into the "x5" branch.
     */
    public XWinViewController(XWebView webView, BaseXWinConfigBuilder builder) {
        containerInitStart();
        setXWinBundle(builder != null ? builder.getSettingBundle() : null);
        setCorePageStrategy(builder != null ? builder.getSettingBundle() : null, webView != null ? webView.getContext() : null);
        initFreLoadFont(builder != null ? builder.getSettingBundle() : null);
        initDelegateController();
        xWebView = webView;
        init();
        initHelper();
        initXWinView(builder);
        initEnd();
        initWebPerformance();
        containerInitEnd();
    }

    /**
     * A new JsInterfaceCache is always made, but an already existing delegateController is kept as
     * it is and is not handed this new cache. Subclasses overriding this must call super so the
     * cache exists before initHelper.
     */
    @CallSuper
    public void initDelegateController() {
        jdWebViewServicesManager = new JsInterfaceCache();
        if (delegateController == null) {
            boolean noDefaultDelegate = getXWinEntity() != null && getXWinEntity().noDefaultDelegate;
            delegateController = new WebDelegateController(jdWebViewServicesManager, noDefaultDelegate);
        }
    }

    /**
     * Returns null for an empty list so callers skip the loop. The copy is taken under the lock,
     * and the callbacks then run without holding it.
     */
    private Object[] collectWebViewLifecycleCallbacks() {
        Object[] objs = null;
        synchronized (mWebViewLifecycleCallbacks){
            if(mWebViewLifecycleCallbacks.size()>0){
                objs = mWebViewLifecycleCallbacks.toArray();
            }
        }
        return objs;
    }

    /**
     * The delegate gets onXWinCreated before insertion at the given index. A null delegate, or a
     * call after onDestroy cleared the controller, is ignored.
     */
    public void addDelegate(int index, WebViewDelegate delegate) {
        if (delegateController != null && delegate != null) {
            delegate.onXWinCreated(getIXWinView());
            delegateController.addDelegate(index, delegate);
        }
    }

    @Override
    @Deprecated
    public void setDelegate(WebViewDelegate delegate) {
        // Unlike addDelegate, this appends the delegate without calling onXWinCreated on it.
        if (delegateController != null) {
            delegateController.addDelegate(delegate);
        }
    }

    /**
     * Runs after the view, helper and delegate are wired. It applies entity config, calls
     * onCreate, notifies delegates of creation, traces core type, core version and page id,
     * creates the dong bridge manager when allowed, and finally installs the bridge interceptor on
     * installer.
     */
    @CallSuper
    public void initEnd() {
        applyEntityConfig();
        onCreate();
        if (delegateController != null) {
            delegateController.onXWinCreated(getIXWinView());
        }
        if (getWebView() != null) {
            recordTrace(1, "coreType", getWebView().getWebViewSdkType());
            recordTrace(1, "coreVersion", String.valueOf(getWebView().getThirdCoreVersion()));
        }
        recordTrace(1, "pageId", getTraceId());

        // The dong bridge is used only when the FendaNia SDK is already initialized and the
        // config does not disable it.
        if (FendaNiaSDK.INSTANCE.isInitialized() && !ConfigAdapter.getBoolean("isDongBridgeInterceptDisable", false)) {
            // Built once here; the interceptor below offers each bridge call to it before
            // returning null.
            dongBridgeManager = new HybridDongBridgeManager(this);
        }


        // Checks run in a fixed order. A call blocked by PayHelper for the current final url
        // returns "1" and is neither traced nor sent to the dong bridge. Otherwise the call is
        // traced when plugin and action are both set. A call the dong bridge accepts returns
        // "dongBridge", and everything else returns null.
        installer.setInterceptor((view, call) ->{
            // api 状态管控
            boolean sylaNixFlag = AppSwitches.INSTANCE.getBoolean("openSylaNix", false);
            // The openSylaNix switch is read on every bridge call, so changing it takes effect
            // without rebuilding the controller.
            if (sylaNixFlag && call != null &&  xWebView != null && PayHelper.isApiBlocked(xWebView.getFinalUrl(), call.getPlugin(), call.getAction())) {
                XLog.e("sylaNix", "jsapi 管控 plugin: " + call.getPlugin() + " action: " + call.getAction());
                return "1";
            }
            // Calls missing a plugin or an action are not traced but still go on to the dong
            // bridge check.
            if(call.getPlugin()!=null && call.getAction()!=null){
                recordTrace(2, "bridge", call.getPlugin(), call.getAction(), call.getParams() != null ? call.getParams().toString() : "");
            }
            if(dongBridgeManager != null && dongBridgeManager.callNative(call)){
                return "dongBridge";
            }
            return null;
        });
    }

    @CallSuper
    public void applyEntityConfig() {
        // Only hideScrollBar is applied from the entity; with no entity nothing changes.
        if (xwinEntity == null) {
            return;
        }
        XWinEntity xWinEntity = getXWinEntity();
        if (xWinEntity != null && xWinEntity.hideScrollBar) {
            xWebView.hideScrollBar();
        }
    }
    
    /**
     * Creates the RecoveryHelper that the error-retry paths in initDelegate and onPageFinished
     * rely on.
     */
    public void initFreLoadFont(Bundle bundle) {
        recoveryHelper = new RecoveryHelper();
    }

    /**
     * Runs first in every constructor, so the render-retry limit is read from config (default 1)
     * before any render crash can arrive.
     */
    public void containerInitStart() {
        recordTrace(2, "load", "initStart");
        renderGoneRetryCount = ConfigAdapter.getInt("wvRenderRetryCount", 1);
    }

    public void containerInitEnd() {
        recordTrace(2, "load", "initEnd");
    }

    /**
     * Copies the XWebView's bundle into the entity's info bundle. putAll overwrites keys present
     * in both, and nothing is copied if either bundle is missing.
     */
    public void initWebPerformance() {
        Bundle currentInfoBundle = getWebViewInfoBundle();
        if (null != currentInfoBundle) {
            Bundle performanceBundle = xWebView == null ? null : xWebView.getBundle();
            if (null != performanceBundle) {
                currentInfoBundle.putAll(performanceBundle);
            }
        }
    }

    /**
     * Sets a static, process-wide core type, so the choice made here also holds for controllers
     * created later. A disabled core switch forces "dong", and a missing bundle or context gives
     * "x5". An explicit webViewType is mapped as shown, and with no type DongCoreUtils decides
     * from the url.
     */
    public void setCorePageStrategy(Bundle xWinBundle, Context context) {
        if (!JDWebSdk.getBooleanFromSettings("enable_core_switch", true)) {
            JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE = "dong";
            return;
        }

        if (xWinBundle == null || context == null) {
            JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE = "x5";
            return;
        }

        String webViewType = xWinBundle.getString("webViewType");
        if (!TextUtils.isEmpty(webViewType)) {
            // x5 请求使用 dong-system，未知类型保持当前设置
            switch (webViewType) {
                // Both "x5" and "dong-system" map to "dong-system"; for example webViewType "x5"
                // sets the global type to "dong-system".
                case "dong-system":
                case "x5":
                    JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE = "dong-system";
                    break;
                case "system":
                    JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE = "system";
                    break;
                case "dong":
                    JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE = "dong";
                    break;
                default:
                    break;
            }
        } else {
            // Only in this branch is the resulting type written to the full log.
            DongCoreUtils.setCorePageStrategy(xWinBundle.getString("url"), context);
            recordFullLog(TAG, "setCorePageStrategy", JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE);
        }
    }

    /**
     * All work is posted to the main-thread handler; if that handler is null nothing loads, though
     * the info log below still runs. A null header map becomes a new empty map. A caller's map is
     * used as it is, so the element header is written into that same map.
     */
    private void finalLoad(String url, @Nullable Map<String, String> additionalHeaders) {
        if (mainThreadHandler != null) {
            final Map<String, String> headers = additionalHeaders == null ? new HashMap<>() : additionalHeaders;
            mainThreadHandler.webPost(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Three cases: a javascript: url is loaded as is, without the header
                            // or load trace. A url the delegates intercept returns without
                            // loading. Any other url gets the element header, is stored as the
                            // retry headers and traced before loading.
                            String urlPost = url;
                            if (null != urlPost && startWithJavascript(urlPost)) {
                                // javascript: 脚本直接加载，不追加请求头
                            } else if (null != delegateController && delegateController.shouldInterceptLoadUrl(getIXWinView(), urlPost)) {
                                // 执行拦截逻辑
                                return;
                            } else {
                                // The element header is sent only when config wvElementHeader is
                                // on (default true) and widgetRender reports a non-empty plugin
                                // list.
                                if (ConfigAdapter.getBoolean("wvElementHeader", true)) {
                                    if (widgetRender != null) {
                                        String availableElements = widgetRender.getRegisteredPlugins();
                                        if (!TextUtils.isEmpty(availableElements)) {
                                            headers.put("hybridxslavailableelements", availableElements);
                                        }
                                    }
                                }
                                // Stored so the recovery retries in onReceivedError and
                                // onReceivedHttpError reuse exactly the headers of the latest
                                // normal load.
                                XWinViewController.this.additionalHeaders = headers;
                                recordTrace(1, "userAgent", xWebView.getUserAgent());
                                // The trace keeps only the part before the query, via
                                // getNoQueryUrl, plus the header map's text.
                                recordTrace(2, "load", "loadStart", getNoQueryUrl(urlPost), headers.toString());
                            }

                            // Script urls reach this line too, with the possibly empty header map.
                            xWebView.loadUrl(urlPost, headers);

                            // Delegates get executeLoadUrl only for non-script urls that the
                            // XWebView reports as actually executed.
                            if (!startWithJavascript(urlPost) && xWebView.loadUrlExecuted()) {
                                if (null != delegateController) {
                                    delegateController.executeLoadUrl(getIXWinView(), urlPost);
                                }
                            }
                        }
                    }
            );
        }
        // Logged when loading is requested, before the posted Runnable runs, and even when no
        // handler exists.
        if (Log.I) {
            Log.i("Load-Url", "开始加载页面(loadUrlWithHeader):" + url);
        }
    }

    public String getNoQueryUrl(String urlRaw) {
        if (urlRaw == null) {
            return null;
        }
        // split takes a regex, so the question mark must be escaped; the first piece is everything
        // before the first "?".
        String[] splitUrls = urlRaw.split("\\?");
        return splitUrls[0];
    }

    /**
     * 判断是否是以javascript:开头的url地址
     *
     * @param url
     * @return 如果字符串的url是javascript执行语句，返回true.
     */
    public boolean startWithJavascript(String url) {

        // Empty or null input is never treated as script.
        if (TextUtils.isEmpty(url))
            return false;

        // "javascript:" has 11 characters, so shorter strings can't match; for example
        // "javascript" (10 characters) returns false.
        if (url.length() < 11)
            return false;

        // Compared ignoring case, so "JavaScript:alert(1)" also counts as a script url.
        return url.substring(0, 11).equalsIgnoreCase("javascript:");
    }

    /**
     * The delegate is installed before any extra user agent, and the user agent step runs only
     * when a builder was given.
     */
    private void initXWinView(@Nullable BaseXWinConfigBuilder builder) {
        initDelegate();
        //额外定制UA
        if (builder != null) {
            customiseUserAgent(builder.getExtraUserAgent());
        }
    }

    /**
     * Each XWebView client callback is forwarded to the same-named method of this controller, so
     * subclasses can override the behaviour there. onPageStarted additionally hides the error
     * view, and the two error callbacks add a one-time recovery retry before forwarding.
     */
    public void initDelegate() {
        xWebView.setDelegate(new IWebViewDelegate() {

            @Override
            public void doUpdateVisitedHistory(IWebView iWebView, String url, boolean isReload) {
                XWinViewController.this.doUpdateVisitedHistory(iWebView, url, isReload);
            }

            @Override
            public void onCloseWindow(IWebView iWebView) {
                XWinViewController.this.onCloseWindow();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return XWinViewController.this.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(String url, boolean isDialog, boolean isUserGesture) {
                return XWinViewController.this.onCreateWindow(url, isDialog, isUserGesture);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                XWinViewController.this.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                return XWinViewController.this.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onLoadResource(IWebView iWebView, String url) {
                XWinViewController.this.onLoadResource(iWebView, url);
            }

            @Override
            public void onOtherException(String action, String source, JSONObject jsonObject) {
                XWinViewController.this.onOtherException(action, source, jsonObject);
            }

            @Override
            public void onPageCommitVisible(IWebView iWebView, String url) {
                XWinViewController.this.onPageCommitVisible(iWebView, url);
            }

            @Override
            public void onPageFinished(IWebView iWebView, String url) {
                XWinViewController.this.onPageFinished(iWebView, url);
            }

            @Override
            public void onPageStarted(IWebView iWebView, String url, Bitmap favicon) {
                // Hiding the error view first means any new navigation, including a reload from
                // its retry button, removes the render-crash overlay.
                hideErrView();
                XWinViewController.this.onPageStarted(iWebView, url, favicon);
            }

            @Override
            public void onProgressChanged(IWebView iWebView, int newProgress) {
                XWinViewController.this.onProgressChanged(iWebView, newProgress);
            }

            @Override
            public void onReceivedError(IWebView iWebView, int errorCode, String description, IWebResReq iWebResReq) {
                // A retry is considered only for a main-frame request with recovery open, no
                // earlier attempt and a known view.
                if (recoveryHelper != null && recoveryHelper.isOpen() && iWebResReq != null && iWebResReq.isForMainFrame() && !receivedErrorRetry && iWebView != null) {
                    // The flag is set before trying, so even a recovery that doesn't start is
                    // never attempted again for this controller.
                    receivedErrorRetry = true;
                    String url = iWebView.getFinalUrl();
                    // When the retry starts, a report is sent and the method returns, so delegates
                    // and the error trace never see this first error.
                    if (recoveryHelper.tryReqRecovery(errorCode, iWebView.getFinalUrl(), additionalHeaders, iWebView)) {
                        receivedErrorRetrySuccess = true;
                        XLog.e("recoveryHelper", "HTML请求连不上服务器,尝试发起重试" + ", code: " + errorCode + " msg: " + description);
                        Map<String, String> exDataMap = ReportAdapter.getExData("956", "ERR_WEB_RECEIVED_RETRY", "HTML请求连不上服务器,发起重试",
                                androidx.appcompat.view.menu.b_2.c(errorCode, "errorCode:"),
                                url, "3", iWebView.getFinalUrl(), "", "");
                        exDataMap.put("pageId", getTraceId());

                        ReportAdapter.reportError(exDataMap);
                        return;
                    }
                }
                // After a retry was started, the next error of any frame sends a single
                // retry-failed report, guarded by compareAndSet, and is then forwarded. Example
                // sequence: first main-frame error, retry and return; second error, failure report
                // plus forwarding; third error, forwarding only.
                if (iWebView != null && receivedErrorRetrySuccess && receivedErrorRetryReport.compareAndSet(false, true)) {
                    XLog.e("recoveryHelper", "HTML请求连不上服务器,尝试后仍然失败" + ", code: " + errorCode + " msg: " + description);
                    Map<String, String> exDataMap = ReportAdapter.getExData("956", "ERR_WEB_RECEIVED_RETRY_FAILED",
                            "重试后，HTML请求仍然连不上服务器",
                            androidx.appcompat.view.menu.b_2.c(errorCode, "errorCode:"),
                            iWebView.getFinalUrl(), "3", "", "", "");
                    exDataMap.put("pageId", getTraceId());
                    ReportAdapter.reportError(exDataMap);
                }
                XWinViewController.this.onReceivedError(iWebView, errorCode, description, iWebResReq);
            }

            @Override
            public void onReceivedHttpError(IWebView iWebView, int statusCode, String description, IWebResReq iWebResReq) {
                // http请求的Error如果非200，则允许重试一次，再上报
                if (recoveryHelper != null && recoveryHelper.isOpen() && iWebResReq != null && iWebResReq.isForMainFrame() && !receivedHttpErrorRetry && iWebView != null) {
                    // Same one-time scheme as onReceivedError, but for HTTP status errors, with
                    // its own flags, so each error kind gets its own single retry.
                    receivedHttpErrorRetry = true;
                    String url = iWebView.getFinalUrl();
                    // As with connection errors, a started retry hides this first HTTP error from
                    // delegates and from the error trace.
                    if (recoveryHelper.tryHttpRecovery(statusCode, iWebView.getFinalUrl(), additionalHeaders, iWebView)) {
                        receivedHttpErrorRetrySuccess = true;
                        XLog.e("recoveryHelper", "HTML请求失败,发起重试" + ", code: " + statusCode + " msg: " + description);
                        Map<String, String> exDataMap = ReportAdapter.getExData("956", "ERR_HTML_REQ_RETRY", "HTML请求失败,发起重试",
                                androidx.appcompat.view.menu.b_2.c(statusCode, "errorCode:"),
                                url, "3", iWebView.getFinalUrl(), "", "");
                        exDataMap.put("pageId", getTraceId());

                        ReportAdapter.reportError(exDataMap);
                        return;
                    }
                }
                // Runs for any later HTTP error once a retry was started, whether or not it is for
                // the main frame, and reports at most once.
                if (iWebView != null && receivedHttpErrorRetrySuccess && receivedHttpErrorRetryReport.compareAndSet(false, true)) {
                    XLog.e("recoveryHelper", "HTML请求连不上服务器,尝试后仍然失败" + ", code: " + statusCode + " msg: " + description);
                    Map<String, String> exDataMap = ReportAdapter.getExData("956", "ERR_HTML_REQ_RETRY_FAILED",
                            "重试后，HTML请求仍然失败",
                            androidx.appcompat.view.menu.b_2.c(statusCode, "errorCode:"),
                            iWebView.getFinalUrl(), "3", "", "", "");
                    exDataMap.put("pageId", getTraceId());
                    ReportAdapter.reportError(exDataMap);
                }
                XWinViewController.this.onReceivedHttpError(iWebView, statusCode, description, iWebResReq);
            }

            @Override
            public void onReceivedSslError(IWebView iWebView, ISslErrorHandler iSslErrorHandler, ISslError iSslError) {
                XWinViewController.this.onReceivedSslError(iWebView, iSslErrorHandler, iSslError);
            }

            @Override
            public void onReceivedTitle(IWebView iWebView, String title) {
                XWinViewController.this.onReceivedTitle(iWebView, title);
            }

            @Override
            public boolean onShowFileChooser(IWebView iWebView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                return XWinViewController.this.onShowFileChooser(iWebView, valueCallback, fileChooserParams);
            }

            @Override
            public IWebResResp shouldInterceptRequest(IWebView iWebView, @Nullable IWebResReq iWebResReq, String url) {
                return XWinViewController.this.shouldInterceptRequest(iWebView, iWebResReq, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(IWebView iWebView, @Nullable IWebResReq iWebResReq, String url) {
                return XWinViewController.this.shouldOverrideUrlLoading(iWebView, iWebResReq, url);
            }
        });
    }

    @Override
    public void backOrClose() {
        // When the intervening handler takes the event, nothing else runs: no post, no trace and
        // no debug log.
        if (InterveneReturnHandler.INSTANCE.handleInterveneReturn(getActivity())) return;
        // A custom handler is posted to the main handler and the method returns early, so the
        // debug log below is reached only on the default path.
        if (iBackOrClose != null) {
            WebHandler.webPost(getMainHandler(), () -> iBackOrClose.backOrClose());
            return;
        } else {
            WebHandler.webPost(getMainHandler(), () -> {
                IWebView webview = getWebView();
                if (webview != null) {
                    // Default path: go back in history if possible, otherwise finish the activity
                    // unless it is already finishing. Nothing happens when the view is gone, but
                    // the trace is still recorded.
                    if (webview.canBack()) {
                        webview.onBack();
                    } else {
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
                recordTrace(2, "lifecycle", "backOrClose");
            });
        }
        if (Log.D) {
            Log.d("api", "回退（backOrClose）");
        }
    }

    /**
     * The page's system back is its back-or-close.
     */
    @Override
    public void gotoBack() {
        // System back goes through backOrClose, so the same intervention, custom handler and
        // finish rules apply.
        backOrClose();
    }

    public void setIBackOrClose(IBackOrClose iBackOrClose) {
        this.iBackOrClose = iBackOrClose;
    }

    public Activity getActivity() {
        Context context = getContext();
        // Unwraps one MutableContextWrapper layer so an activity behind a reusable context is
        // still found; any non-activity context gives null.
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public XWinEntity getXWinEntity() {
        return xwinEntity;
    }

    public void setXWinEntity(XWinEntity xWinEntity) {
        xwinEntity = xWinEntity;
    }

    @Override
    public IXWinView getIXWinView() {
        return iXWinView;
    }

    @Override
    public IBridgeWebView getBridgeWebView() {
        // The controller itself serves as the bridge web view.
        return this;
    }

    @Override
    public IWebSettings getSettings() {
        // Returns null settings and zero scroll values while there is no XWebView.
        return xWebView == null ? null : xWebView.getWebSettings();
    }

    @Override
    public int getWebScrollX() {
        return xWebView == null ? 0 : xWebView.getWebScrollX();
    }

    @Override
    public int getWebScrollY() {
        return xWebView == null ? 0 : xWebView.getWebScrollY();
    }

    @Override
    public IXWidget getWidgetRender() {
        return widgetRender;
    }

    @Override
    public Bundle getWebViewInfoBundle() {
        // These entity accessors return null, or "" for the worker id, when no entity exists.
        return xwinEntity != null ? xwinEntity.infoBundle : null;
    }

    @Override
    public Bundle getXWinBundle() {
        return xwinEntity != null ? xwinEntity.bundle : null;
    }

    @Override
    public ConcurrentHashMap<String, Object> getWebViewInfoMap() {
        return xwinEntity != null ? xwinEntity.infoMap : null;
    }

    @Override
    public String getWorkerId() {
        return xwinEntity != null ? xwinEntity.workerId : "";
    }

    @Override
    public void setXWinBundle(Bundle xWinBundle) {
        // Replaces the whole entity, so any info bundle or map filled on the previous entity is no
        // longer returned by the getters above.
        xwinEntity = new XWinEntity(xWinBundle);
    }

    @Override
    public boolean isDongCore() {
        // With no widget render, the page is never reported as running on the dong core.
        return widgetRender != null && widgetRender.isDongCore();
    }

    @Override
    public boolean canGoBack() {
        // Navigation queries answer false and navigation commands do nothing while there is no
        // XWebView.
        return xWebView != null && xWebView.canBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return xWebView != null && xWebView.canGoBackOrForward(steps);
    }

    @Override
    public boolean canGoForward() {
        return xWebView != null && xWebView.canForward();
    }

    @Override
    public boolean goBack() {
        if (Log.D) {
            Log.d("api", "回退（goBack）");
        }
        if (xWebView != null) {
            return xWebView.onBack();
        }
        return false;
    }

    @Override
    public boolean goForward() {
        if (Log.D) {
            Log.d("api", "前进（goForward）");
        }
        if (xWebView != null) {
            return xWebView.onForward();
        }
        return false;
    }

    @Override
    public void goBackOrForward(int steps) {
        if (xWebView != null) {
            xWebView.goBackOrForward(steps);
        }
    }

    @Override
    public boolean isAttached() {
        return xWebView != null && xWebView.isAttached();
    }

    @Override
    public void forbidProgressBar(boolean forbid) {
        if (getWebView() != null) {
            getWebView().forbidProgressBar(forbid);
        }
        if (Log.D) {
            Log.d("api", "禁用进度条（forbidProgressBar）：" + forbid);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (xWebView != null) {
            xWebView.setBackgroundColor(color);
        }
        if (Log.D) {
            Log.d("api", "设置背景色：" + color);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        recordFullLog(TAG,"requestDisallowInterceptTouchEvent", disallowIntercept);
        // The view returned by getView is cast to ViewGroup before the request is passed on.
        if (getWebView() != null) {
            ((ViewGroup) getWebView().getView()).requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * 设置是否允许调试网页内容
     *
     * @param enable 是否允许
     */
    @Override
    public void setWebContentsDebuggingEnabled(boolean enable) {
        // Passes the flag to the XWebView and does nothing when there is none.
        if (xWebView != null) {
            xWebView.enableWebContentsDebug(enable);
        }
    }

    @Override
    public boolean canIUse(String schema) {
        // canIUse delegates the schema check to widgetRender and answers false when it is absent.
        return widgetRender != null && widgetRender.canIUse(schema);
    }

    @Override
    public void addWebViewTouchListener(View.OnTouchListener onTouchListener) {
        if(getWebView() != null) {
            getWebView().addWebViewTouchListener(onTouchListener);
        }
    }

    @Override
    public void removeWebViewTouchListener(View.OnTouchListener onTouchListener) {
        if(getWebView() != null)
        {
            getWebView().removeWebViewTouchListener(onTouchListener);
        }
    }

    /**
     * The base class handles resume first, then every registered callback gets onResume from a
     * copy of the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordFullLog(TAG, "onResume");
        Object[] objs = collectWebViewLifecycleCallbacks();
        if (objs != null) {
            WebViewLifecycleCallbacks callback;
            for (Object obj : objs){
                callback = (WebViewLifecycleCallbacks) obj;
                callback.onResume();

            }
        }
    }

    @Override
    public void onStop() {
        // Like onResume: base class first, then each callback, iterating a copy of the list.
        super.onStop();
        recordFullLog(TAG, "onStop");
        Object[] objs = collectWebViewLifecycleCallbacks();
        if (objs != null) {
            WebViewLifecycleCallbacks callback;
            for (Object obj : objs){
                callback = (WebViewLifecycleCallbacks) obj;
                callback.onStop();
            }
        }
    }

    @Override
    public void onPause() {
        // Same order as onStop: base class, log, then callbacks.
        super.onPause();
        recordFullLog(TAG, "onPause");
        Object[] objs = collectWebViewLifecycleCallbacks();
        if (objs != null) {
            WebViewLifecycleCallbacks callback;
            for (Object obj : objs){
                callback = (WebViewLifecycleCallbacks) obj;
                callback.onPause();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Order: callbacks are told first, the list is cleared, the delegates are destroyed and
        // detached, then the base class is destroyed, the cache is dropped, and the dong bridge is
        // shut down.
        recordFullLog(TAG, "onDestroy");
        Object[] objs = collectWebViewLifecycleCallbacks();
        if (objs != null) {
            WebViewLifecycleCallbacks callback;
            for (Object obj : objs){
                callback = (WebViewLifecycleCallbacks) obj;
                callback.onDestroy();
            }
        }
        // Clearing after dispatch means callbacks registered later still go nowhere until
        // registered again, and none outlives this call.
        mWebViewLifecycleCallbacks.clear();
        if (delegateController != null) {
            delegateController.onXWinDestroy();
            // With the delegate controller null, any callbacks the XWebView still sends afterwards
            // skip the delegates.
            delegateController = null;
        }
        super.onDestroy();
        if (jdWebViewServicesManager != null) {
            // After this, getService falls into its catch and returns null, and initHelper would
            // no longer work.
            jdWebViewServicesManager = null;
        }
        if (dongBridgeManager != null) {
            dongBridgeManager.onDestroy();
        }
    }

    /**
     * A null owner is ignored; all owners share the one observer created here.
     */
    public void registerLifecycleObserver(LifecycleOwner activity) {
        if (activity == null) return;
        if (lifecycleObserver == null) {
            lifecycleObserver = new XWinLifecycleObserver(this);
        }
        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    @Override
    public void registerWebViewLifecycleCallbacks(WebViewLifecycleCallbacks web) {
        synchronized (mWebViewLifecycleCallbacks){
            // add is not checked for duplicates, so registering the same callback twice makes it
            // run twice per event.
            mWebViewLifecycleCallbacks.add(web);
        }
    }

    @Override
    public void unregisterWebViewLifecycleCallbacks(WebViewLifecycleCallbacks web) {
        synchronized (mWebViewLifecycleCallbacks){
            // remove drops only the first matching entry.
            mWebViewLifecycleCallbacks.remove(web);
        }
    }

    /**
     * 把回调传给已注册的WebViewLifecycleCallbacks
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The base class gets the result first, then every registered callback receives the same
        // three values.
        super.onActivityResult(requestCode, resultCode, data);
        recordFullLog(TAG, "onActivityResult", requestCode, resultCode);

        Object[] objs = collectWebViewLifecycleCallbacks();
        if (objs != null) {
            WebViewLifecycleCallbacks callback;
            for (Object obj : objs){
                callback = (WebViewLifecycleCallbacks) obj;
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Same pattern as onActivityResult: base class, full log, then each callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        recordFullLog(TAG, "onRequestPermissionsResult", requestCode, permissions, grantResults);
        Object[] objs = collectWebViewLifecycleCallbacks();
        if (objs != null) {
            WebViewLifecycleCallbacks callback;
            for (Object obj : objs){
                callback = (WebViewLifecycleCallbacks) obj;
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void setContext(Context context) {
        // Only the XWebView's context is swapped; getActivity then depends on what that view
        // returns as its context.
        xWebView.setMContext(context);
    }


    @Override
    public String getReferer() {
        // Empty string when there is no view.
        return getWebView() != null ? getWebView().getReferer() : "";
    }

    /**
     * 页面开始加载
     *
     * @param webview webview.
     * @param url     网页地址
     * @param favicon Webpage icon
     */
    public void onPageStarted(IWebView webview, String url, Bitmap favicon) {
        // The resource counter is reset on every page start, so counts from onLoadResource cover
        // one page at a time.
        if (delegateController != null) {
            delegateController.onPageStarted(getIXWinView(), url);
        }
        record.resetResourceNum();
        recordTrace(2, "load", "pageStart", getNoQueryUrl(url));
    }

    /**
     * 页面加载完成
     */
    public void onPageFinished(IWebView webview, String url) {
        if (delegateController != null) {
            delegateController.onPageFinished(getIXWinView(), url);
        }
        // After a recovery retry has started, history is cleared on every later page finish,
        // because the success flags are never reset in this class.
        if (recoveryHelper != null && recoveryHelper.isOpen() && (receivedErrorRetrySuccess || receivedHttpErrorRetrySuccess)) {
            xWebView.clearHistory();
        }
        recordTrace(2, "load", "pageFinish", getNoQueryUrl(url));
    }

    /**
     * Forwards to the delegates and traces the commit point without the query part of the url.
     */
    public void onPageCommitVisible(IWebView view, String url) {
        if (delegateController != null) {
            delegateController.onPageCommitVisible(getIXWinView(), url);
        }
        recordTrace(2, "load", "pageCommit", getNoQueryUrl(url));
    }


    public void onReceivedError(IWebView view, int errorCode, String description, IWebResReq iWebResReq) {
        // Called after the retry logic in initDelegate, so a retried first error never reaches
        // here.
        if (delegateController != null) {
            delegateController.onReceivedError(getIXWinView(), errorCode, description, iWebResReq);
        }
        if (iWebResReq != null) {
            // Main-frame failures are traced as htmlReceivedError and others as
            // resourceReceivedError, with the code and the url without its query.
            recordTrace(2, "error", iWebResReq.isForMainFrame() ? "htmlReceivedError" : "resourceReceivedError", String.valueOf(errorCode), getNoQueryUrl(iWebResReq.getUrl().toString()));
        }
    }

    /**
     * http错误, 包括图片等等一些http的错误
     */
    public void onReceivedHttpError(IWebView view, int statusCode, String description, IWebResReq request) {
        // Like onReceivedError, only HTTP errors that the retry logic did not consume arrive here.
        if (null != delegateController) {
            delegateController.onReceivedHttpError(getIXWinView(), statusCode, description, request);
        }
        // The trace kind depends on isForMainFrame, and the url part is empty when the request has
        // no url.
        recordTrace(2, "error", request.isForMainFrame() ? "htmlHttpError" : "resourceHttpError", String.valueOf(statusCode), request.getUrl() != null ? getNoQueryUrl(request.getUrl().toString()) : "");
    }

    /**
     * 接收到ssl错误
     *
     * @param view    view.
     * @param handler handler
     * @param error   error
     */
    public void onReceivedSslError(IWebView view, ISslErrorHandler handler, ISslError error) {
        // Both SSL delegate entry points are called, in this order, with the same handler and
        // error.
        if (delegateController != null) {
            delegateController.onReceivedSslError(getIXWinView(), handler, error);
            delegateController.onReceivedSslError2(getIXWinView(), handler, error);
        }
        // The trace holds the primary error code and the url without its query.
        recordTrace(2, "error", "sslError", String.valueOf(error.getPrimaryError()), getNoQueryUrl(error.getUrl()));
    }

    /**
     * Forwarded only while the delegate controller exists.
     */
    public void doUpdateVisitedHistory(IWebView webview, String url, boolean isReload) {
        if (delegateController != null) {
            delegateController.doUpdateVisitedHistory(getIXWinView(), url, isReload);
        }
    }

    /**
     * Returns false, letting the view load the url, unless some delegate takes it.
     */
    public boolean shouldOverrideUrlLoading(IWebView webview, @Nullable IWebResReq request, String url) {
        return delegateController != null && delegateController.shouldOverrideUrlLoading(getIXWinView(), request, url);
    }

    /**
     * Without delegates no window is created and the call returns false.
     */
    public boolean onCreateWindow(String url,boolean isDialog,boolean isUserGesture) {
        return delegateController != null && delegateController.onCreateWindow(getIXWinView(),url,isDialog,isUserGesture);
    }

    public void onOtherException(String functionName, String coreType, JSONObject jsonObject) {
        // Only onRenderProcessGone gets special handling. With wvRenderGoneOptimized on, the error
        // view is shown only when the app is in the foreground (assumed true if there is no web
        // option) or the page is visible; with it off, it is always shown. Every exception, of any
        // name, is then forwarded to the delegates.
        if ("onRenderProcessGone".equals(functionName)) {
            XLog.e("WebViewRender", "渲染进程崩溃" + " url: " + coreType);
            if (ConfigAdapter.getBoolean("wvRenderGoneOptimized", false)) {
                renderGone = true;
                if ((JDWebSdk.getInstance().getWebOption() != null ? JDWebSdk.getInstance().getWebOption().getForeground() : true) || getRealTimeVisible()) {
                    showErrView(iXWinView.getContext(), jsonObject);
                }
            } else {
                showErrView(iXWinView.getContext(), jsonObject);
            }
        }

        // delegate转发
        if (delegateController != null) {
            delegateController.onOtherException(functionName, coreType, jsonObject);
        }
    }

    /**
     * Acts only when an entity exists and the JSON carries a coreType other than "x5"; a missing
     * key throws JSONException and the catch ends the method. Example with limit 1: the first
     * crash reloads and sets the count to 1, and the second crash shows the error view.
     */
    public void showErrView(Context context, JSONObject jsonObject) {
        try {
            if (getXWinEntity() != null && jsonObject != null && !"x5".equals(jsonObject.getString("coreType"))) {
                renderGone = false;
                // Reloads while the automatic retry budget from containerInitStart lasts.
                if (renderGoneDidRetryCount < renderGoneRetryCount) {
                    xWebView.reload();
                    XLog.i("WebViewRender", "渲染进程恢复");
                    renderGoneDidRetryCount++;
                } else {
                    // The error view is built, and its report sent, only when the entity enables
                    // showRenderErrorView.
                    if (getXWinEntity().showRenderErrorView) {
                        setErrorView(context, jsonObject.getString("coreType"));
                    }
                    // Checking the parent keeps the view from being added twice when crashes
                    // repeat.
                    if (xWebView != null && errorView.getParent() == null) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        xWebView.addView(errorView, layoutParams);
                    }

                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing when the view was never created or is already detached.
     */
    public void hideErrView() {
        if (errorView != null && errorView.getParent() != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
        }
    }

    /**
     * The view is created once and reused, but the click listener is replaced each call, so a
     * later retry click reports the coreType of the latest crash. The ERR_RENDER_GONE report is
     * sent on every call.
     */
    public void setErrorView(Context context, String coreType) {
        if (errorView == null) {
            errorView = new XWinErrorView(context);
        }
        errorView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is passed to EventCollector before the reload and the retry report.
                EventCollector.onViewPreClickedStatic(view);
                xWebView.reload();
                Map<String, String> exData = ReportAdapter.getExData("956", "RENDER_GONE_RELOAD", "渲染进程崩溃，用户点击重试", coreType, getFinalUrl(), "", "", "", "");
                ReportAdapter.reportError(exData);
            }
        });
        Map<String, String> exData = ReportAdapter.getExData("956", "ERR_RENDER_GONE", "渲染进程崩溃，展示兜底页面", coreType, getFinalUrl(), "", "", "", "");
        ReportAdapter.reportError(exData);
    }

    /**
     * 控制台消息回调
     *
     * @param consoleMessage 浏览器中呈现JavaScript控制台消息的API
     * @return boolean
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Without delegates the console message is not consumed and false is returned.
        if (delegateController != null) {
            return delegateController.onConsoleMessage(consoleMessage);
        }
        return false;
    }

    /**
     * 改变进度
     *
     * @param view       view.
     * @param newProgress int
     */
    public void onProgressChanged(IWebView view, int newProgress) {
        // Progress values pass to the delegates unchanged.
        if (delegateController != null) {
            delegateController.onProgressChanged(getIXWinView(), newProgress);
        }
    }

    /**
     * 得到网页的标题
     *
     * @param view  view
     * @param title title
     */
    public void onReceivedTitle(IWebView view, String title) {
        // Titles go only to the delegates; nothing is traced here.
        if (delegateController != null) {
            delegateController.onReceivedTitle(getIXWinView(), title);
        }
    }

    /**
     * js将窗口关闭的事件
     */
    public void onCloseWindow() {
        // Delegates receive the page's close request; this controller does not close anything
        // itself.
        if (delegateController != null) {
            delegateController.onCloseWindow(getIXWinView());
        }
    }

    /**
     * 获取定位的权限信息
     * 通知应用程序可以将地理定位信息返回到callback
     *
     * @param origin   访问的url
     * @param callback 通知用户存储定位位置
     * @return boolean
     */
    public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The prompt is traced even when no delegate controller is left; false is returned then.
        recordTrace(2, "function", "onGeolocationPermissionsShowPrompt");
        if (delegateController != null) {
            return delegateController.onGeolocationPermissionsShowPrompt(getIXWinView(), origin, callback);
        }
        return false;
    }

    /**
     * 隐藏定位权限，通知应用，定位权限可以被取消授权
     */
    public void onGeolocationPermissionsHidePrompt() {
        // Forwarded with no view argument, unlike most delegate calls.
        if (delegateController != null) {
            delegateController.onGeolocationPermissionsHidePrompt();
        }
    }

    /**
     * 文件上传相关
     *
     * @param webView            webView
     * @param filePathCallback   filePathCallback
     * @param fileChooserParams fileChooserParams
     * @return boolean
     */
    public boolean onShowFileChooser(IWebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // As with geolocation, the trace comes first and false is returned without delegates.
        recordTrace(2, "function", "onShowFileChooser");
        if (delegateController != null) {
            return delegateController.onShowFileChooser(getIXWinView(), filePathCallback, fileChooserParams);
        }
        return false;
    }

    /**
     * Delegates see the resource before it is counted for the current page.
     */
    public void onLoadResource(IWebView view, String url) {
        if (delegateController != null) {
            delegateController.onLoadResource(getIXWinView(), url);
        }
        //统计加载资源的个数
        record.addResourceNum(url);
    }

    /**
     * A non-null delegate response counts as an offline hit: it increments the offline counter and
     * writes the url to the full log.
     */
    public IWebResResp shouldInterceptRequest(IWebView view, @Nullable IWebResReq request, String url) {
        IWebResResp webResResp = null;
        if (delegateController != null) {
            webResResp = delegateController.shouldInterceptRequest(getIXWinView(), request, url);
        }

        if (webResResp != null) {
            record.addOfflineNum();
            recordFullLog(TAG, "shouldInterceptRequest", "Offline success", url);

        }
        return webResResp;
    }

    @Override
    public ICTraceRecord getTraceRecord() {
        // Returns the same TraceRecord that recordTrace writes to.
        return record;
    }

    // ============== IBridge ==============

    @Override
    public void pluginExecute(String pluginName, String action, String params, IBridgeCallback callback) {
        // This method records a trace of the bridge call from the JS interface; a failure while
        // tracing is logged and swallowed.
        try {
            PluginInvokeTraceUtils.INSTANCE.javaInterface2BridgePluginTrace(iXWinView.getContext(), iXWinView.getFinalUrl(), pluginName, action, "", params, iXWinView.getTraceId());
        } catch (Exception e) {
            XLog.e(e.getMessage());
        }
    }

    @Override
    public void pluginExecuteSync(String pluginName, String action, String params) {
        // Same tracing as pluginExecute, for the synchronous form.
        try {
            PluginInvokeTraceUtils.INSTANCE.javaInterface2BridgePluginTrace(iXWinView.getContext(), iXWinView.getFinalUrl(), pluginName, action, "", params, iXWinView.getTraceId());
        } catch (Exception e) {
            XLog.e(e.getMessage());
        }
    }

    @Override
    public boolean fullLogToggle() {
        // Returns the log state that toggleIsOpen reports after flipping it.
        return fullLogTrace.toggleIsOpen();
    }

    @Override
    public void recordFullLog(String tag, Object... values) {
        // Every recordFullLog call in this class ends here, whatever the toggle state.
        fullLogTrace.appendLog(tag, values);
    }

    @Override
    public String getRecordFullLog() {
        // Returns the log text gathered by recordFullLog.
        return fullLogTrace.getLog();
    }

    @Override
    public void recordTrace(int record_level, String... value) {
        // Every recordTrace call in this class ends in the shared TraceRecord.
        record.recordTrace(record_level, value);
    }

    @Override
    public void setLoadedSnapshot() {
        // The flag is volatile, so a value set from one thread is visible to readers on others.
        isLoadedSnapshot = true;
    }

    @Override
    public boolean isLoadedSnapshot() {
        return isLoadedSnapshot;
    }

    /**
     * Returns null after onDestroy, since the delegate controller is gone then.
     */
    public LinkedList<WebViewDelegate> getDelegateList() {
        if (delegateController == null) {
            return null;
        }
        return delegateController.getDelegateList();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        if (xWebView != null) {
            // The clear-cache trace is written even when there is no view.
            xWebView.clearCache(includeDiskFiles);
        }
        recordTrace(2, "function", "clearCache");
    }

    @Override
    public void clearWebFocus() {
        // Does nothing while there is no XWebView.
        if (xWebView != null) {
            xWebView.clearWebFocus();
        }
    }
}
