/*
 * Fans WebView lifecycle and loading callbacks out to an ordered list of WebViewDelegate
 * instances. The list is filled either from ServicesClassManager's class list, reusing instances
 * cached by class in the JsInterfaceCache, or by hand through addDelegate. Each dispatch takes an
 * array snapshot of the list under its lock, so delegates can be added while a callback runs.
 * Notification callbacks reach every delegate in list order, while boolean and response callbacks
 * stop at the first delegate that returns true or a non-null result. Console messages, login sync
 * and file choosing go instead to services looked up from the JsInterfaceCache. onXWinCreated
 * stores the view that most callbacks log through with recordFullLog, so it has to arrive before
 * them; onXWinDestroy notifies the delegates and then empties the list.
 */
package com.jd.libs.xwin.base.controller;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.app.w_2;

import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.libs.xwin.interfaces.ConsoleMessage;
import com.jd.libs.xwin.interfaces.FileChooserParams;
import com.jd.libs.xwin.interfaces.IConsoleMessage;
import com.jd.libs.xwin.interfaces.ILoginSyncClient;
import com.jd.libs.xwin.interfaces.IShowFileChooser;
import com.jd.libs.xwin.interfaces.ISslError;
import com.jd.libs.xwin.interfaces.ISslErrorHandler;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IWebResResp;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;

import service.cache.JsInterfaceCache;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 适配器管理类，控制所有适配器的加载顺序及事件分发
 */
@Keep
public class WebDelegateController extends WebViewDelegate implements ILoginSyncClient {

    public static final String TAG = "WebDelegateController";
    /**
     * Dispatch order is list order; the list also serves as the lock for every read and write made
     * here.
     */
    private final LinkedList<WebViewDelegate> delegateList;
    /**
     * May be null, in which case no delegates are loaded automatically and the service-backed
     * callbacks do nothing or return false.
     */
    private final JsInterfaceCache servicesManager;
    /**
     * Built lazily by initConsoleMessageList and kept separate from delegateList, since console
     * handlers can come from a service as well as from delegates.
     */
    private LinkedList<IConsoleMessage> consoleMessageList;
    /**
     * Set only by onXWinCreated; callbacks that log through it depend on that call having happened
     * first.
     */
    private IXWinView ixWinView;

    /**
     * Equivalent to passing manual = false, so delegates are loaded from the registered classes.
     */
    public WebDelegateController(JsInterfaceCache servicesManager) {
        this(servicesManager, false);
    }

    /**
     * With manual true the list starts empty and is filled only through addDelegate; otherwise it
     * is built once here from the registered delegate classes.
     */
    public WebDelegateController(JsInterfaceCache servicesManager, boolean manual) {
        this.servicesManager = servicesManager;
        if (manual) {
            delegateList = new LinkedList<>();
        } else {
            LinkedList<WebViewDelegate> tempList;
            if (servicesManager != null) {
                tempList = new LinkedList<>();
                // Raw map keyed by Class; entries written here are shared with any other
                // controller built on the same cache, so those controllers reuse the same delegate
                // instances.
                Map serviceCache = servicesManager.jsInterfaceByClass;
                // 复用已缓存的委托实例，否则新建并放入缓存
                for (Class aClass : ServicesClassManager.getWebViewDelegateClasses()) {
                    try {
                        // A cached value that is not a WebViewDelegate is not used; a fresh
                        // instance is created and overwrites that cache entry.
                        if (serviceCache.containsKey(aClass) && serviceCache.get(aClass) instanceof WebViewDelegate) {
                            tempList.add((WebViewDelegate) serviceCache.get(aClass));
                        } else {
                            // Needs an accessible no-argument constructor.
                            WebViewDelegate delegate = (WebViewDelegate) aClass.newInstance();
                            tempList.add(delegate);
                            serviceCache.put(aClass, delegate);
                        }
                    } catch (IllegalAccessException | InstantiationException e) {
                        // A class that cannot be instantiated is skipped, and the remaining
                        // classes are still loaded, so the list may be shorter than the class
                        // list.
                        e.printStackTrace();
                    }
                }
            } else {
                tempList = new LinkedList<>();
            }
            delegateList = tempList;
        }
    }

    /**
     * 手动添加自定义的WebViewDelegate
     * 须在initconsolelist前执行
     */
    public void addDelegate(int position, WebViewDelegate delegate) {
        // Null delegates are ignored, so dispatch loops never see a null entry from this path.
        if (delegate == null) return;
        // Before onXWinCreated no view is known yet, so the addition goes unlogged.
        if (ixWinView != null) {
            ixWinView.recordFullLog(TAG, "addDelegate", position, delegate.getClass().getName());
        }
        synchronized (delegateList) {
            // A negative position appends; a non-negative one inserts there, and LinkedList throws
            // IndexOutOfBoundsException if it exceeds the current size.
            if (position < 0) {
                delegateList.add(delegate);
            } else {
                delegateList.add(position, delegate);
            }
        }
    }

    /**
     * 手动添加自定义的WebViewDelegate
     * 须在initconsolelist前执行
     */
    public void addDelegate(WebViewDelegate delegate) {
        // Always appends, so the delegate is consulted after all delegates already present.
        if (delegate == null) return;
        if (ixWinView != null) {
            ixWinView.recordFullLog(TAG, "addDelegate", delegate.getClass().getName());
        }
        synchronized (delegateList) {
            delegateList.add(delegate);
        }
    }

    /**
     * Copying to an array under the lock means a delegate added during a dispatch is not seen by
     * that dispatch and cannot cause a ConcurrentModificationException.
     */
    private Object[] collectWebDelegateList() {
        synchronized (delegateList) {
            if (!delegateList.isEmpty()) {
                return delegateList.toArray();
            }
            // Callers treat null as no delegates and skip their loop entirely.
            return null;
        }
    }

    /**
     * Synchronized on this instance, unlike the other methods, which lock delegateList; the first
     * call fixes the list, so delegates added afterwards are not picked up as console handlers.
     */
    private synchronized void initConsoleMessageList() {
        if (consoleMessageList == null) {
            consoleMessageList = new LinkedList<IConsoleMessage>();
            // The service handler goes first, so it gets each message before any delegate does.
            if (servicesManager != null) {
                final IConsoleMessage iConsoleMessage = servicesManager.getService(IConsoleMessage.class);
                if (iConsoleMessage != null) {
                    consoleMessageList.add(iConsoleMessage);
                }
            }
            // Iterates the live list without its lock; only delegates that also implement
            // IConsoleMessage are added, keeping their relative order.
            for (WebViewDelegate item : delegateList) {
                if (item instanceof IConsoleMessage) {
                    consoleMessageList.add((IConsoleMessage) item);
                }
            }
        }
    }

    /**
     * 手动添加一些自定义的IconsoleMessage
     */
    public void addConsoleMessage(int position, IConsoleMessage message) {
        if (message == null) return;
        // Ensures the service and delegate handlers are collected before the custom one is placed
        // among them.
        initConsoleMessageList();
        // As with addDelegate, a negative position appends, and a position beyond the size throws.
        if (position < 0) {
            consoleMessageList.add(message);
        } else {
            consoleMessageList.add(position, message);
        }
    }

    /**
     * 页面历史变化回调
     */
    @Override
    public void doUpdateVisitedHistory(IXWinView webView, String url, boolean isReload) {
        // Notification only: every delegate is called, and return values play no part.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.doUpdateVisitedHistory(webView, url, isReload);
            }
        }
        // Logs through the stored view, not the webView argument, so onXWinCreated must already
        // have run.
        ixWinView.recordFullLog(TAG, "doUpdateVisitedHistory", url, isReload);
    }

    /**
     * 将要加载url时分发给各委托
     */
    @Override
    public void executeLoadUrl(IXWinView webView, String url) {
        // Unlike the other notification callbacks, this one writes no recordFullLog entry, so it
        // does not touch the stored view.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.executeLoadUrl(webView, url);
            }
        }
    }

    /**
     * 获取委托对象列表
     */
    public LinkedList<WebViewDelegate> getDelegateList() {
        // Returns the live list, not a copy; changes made through it bypass the logging in
        // addDelegate and should lock on the list as the methods here do.
        return delegateList;
    }

    /**
     * 关闭当前页面回调
     */
    @Override
    public void onCloseWindow(IXWinView webView) {
        // Delegates are told about the close before the close is logged.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onCloseWindow(webView);
            }
        }
        ixWinView.recordFullLog(TAG, "onCloseWindow");
    }

    /**
     * 只要控制台消息回调中处理了一个时间及返回true,则视为已处理
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The first call here builds the handler list, so any addDelegate after this point no
        // longer affects console handling.
        initConsoleMessageList();
        if (consoleMessageList != null && !consoleMessageList.isEmpty()) {
            for (IConsoleMessage item : consoleMessageList) {
                // First match wins: with handlers [S, A, B] where A returns true, B is never
                // called and the debug log below is skipped.
                if (item != null && item.onConsoleMessage(consoleMessage)) {
                    return true;
                }
            }
        }
        // Reached only when no handler claimed the message.
        if (Log.D) {
            Log.d("Function-Console", "H5页面触发了console.log：" + consoleMessage.message());
        }
        return false;
    }

    /**
     * 打开新窗口
     */
    @Override
    public boolean onCreateWindow(IXWinView currentWebView, String url, boolean isDialog, boolean isUserGesture) {
        // Short-circuits: with delegates [A, B, C] where B returns true, C is not asked and B's
        // class name is logged.
        final Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                // Only the delegate that takes the request is logged; false from every delegate
                // leaves the window to the caller.
                if (item.onCreateWindow(currentWebView, url, isDialog, isUserGesture)) {
                    ixWinView.recordFullLog(TAG, "onCreateWindow", item.getClass().getName());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 隐藏地理信息请求
     */
    @Override
    public void onGeolocationPermissionsHidePrompt() {
        // Every delegate is told the prompt is gone, whether or not it showed one.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onGeolocationPermissionsHidePrompt();
            }
        }
        ixWinView.recordFullLog(TAG, "onGeolocationPermissionsHidePrompt");
    }

    /**
     * 处理地理信息请求
     */
    @Override
    public boolean onGeolocationPermissionsShowPrompt(IXWinView webView, String origin, GeolocationPermissions.Callback geolocationCallback) {
        // The first delegate returning true owns the callback; later delegates never receive it,
        // so only one of them should answer it.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                if (item.onGeolocationPermissionsShowPrompt(webView, origin, geolocationCallback)) {
                    ixWinView.recordFullLog(TAG, "onGeolocationPermissionsShowPrompt", origin);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 加载资源回调
     */
    @Override
    public void onLoadResource(IXWinView webView, String url) {
        // Called for each resource, so every delegate runs and a log entry is written for each
        // one.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onLoadResource(webView, url);
            }
        }
        ixWinView.recordFullLog(TAG, "onLoadResource", url);
    }

    /**
     * 登陆同步
     */
    @Override
    public void onLoginSync(String url, LoginSyncCallback loginSyncCallback) {
        // Login sync is not dispatched to delegates; without a cache it returns without using
        // loginSyncCallback.
        if (servicesManager == null) {
            return;
        }
        // If no login-sync service is registered, the callback is likewise never invoked.
        ILoginSyncClient iLoginSyncCallback = servicesManager.getService(ILoginSyncClient.class);
        if (iLoginSyncCallback != null) {
            iLoginSyncCallback.onLoginSync(url, loginSyncCallback);
        }
    }

    /**
     * 其他未知异常
     */
    @Override
    public void onOtherException(String action, String source, JSONObject extJson) {
        // All delegates are notified; extJson is passed to each of them as the same object.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onOtherException(action, source, extJson);
            }
        }
        ixWinView.recordFullLog(TAG, "onOtherException", action, source, extJson);
    }

    /**
     * 当WebView的Dom元素开始渲染时触发该回调
     */
    @Override
    public void onPageCommitVisible(IXWinView view, String url) {
        // All delegates run before the debug-only log entry below.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onPageCommitVisible(view, url);
            }
        }
        // Unlike most callbacks, the recordFullLog entry here is written only in debug builds.
        if (Log.D) {
            String msg = "页面开始渲染(onPageCommitVisible)";
            Log.i("Load-Url", msg);
            ixWinView.recordFullLog(TAG, "onPageCommitVisible", msg, url);
        }
    }

    /**
     * 网页完成
     */
    @Override
    public void onPageFinished(IXWinView webView, String url) {
        // Every delegate sees the finish event before it is logged.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onPageFinished(webView, url);
            }
        }
        if (Log.D) {
            Log.i("Load-Url", "页面加载完成(onPageFinished):" + url);
        }
        ixWinView.recordFullLog(TAG, "onPageFinished", url);
    }

    /**
     * 网页开始加载
     */
    @Override
    public boolean onPageStarted(IXWinView webView, String url) {
        // Logged before dispatch, so the start appears even when a delegate intercepts it.
        if (Log.D) {
            Log.i("Load-Url", "页面开始加载(onPageStarted):" + url);
        }
        // The first delegate returning true stops the loop; the delegates after it never hear that
        // the page started.
        final Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                // When intercepted, the recordFullLog entry is written only in debug builds, and
                // the plain start entry at the end is skipped.
                final boolean intercept = item.onPageStarted(webView, url);
                if (intercept) {
                    if (Log.D) {
                        Log.i("Load-Url", "加载前被拦截（onPageStarted）（" + item.getClass().getName() + "）:" + url);
                        ixWinView.recordFullLog(TAG, "onPageStarted", item.getClass().getName(), url);
                    }
                    return true;
                }
            }
        }
        // Reached only when no delegate intercepted.
        ixWinView.recordFullLog(TAG, "onPageStarted", url);
        return false;
    }

    /**
     * 网页加载进度
     */
    @Override
    public void onProgressChanged(IXWinView webView, int progress) {
        // Runs on every progress step, so each step reaches all delegates and is logged.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onProgressChanged(webView, progress);
            }
        }
        ixWinView.recordFullLog(TAG, "onProgressChanged", progress);
    }

    /**
     * HTTP 错误
     */
    @Override
    public void onReceivedHttpError(IXWinView webView, int statusCode, String description, IWebResReq receivedRequest) {
        // Every delegate is notified; none can stop the others.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onReceivedHttpError(webView, statusCode, description, receivedRequest);
            }
        }
        if (Log.D) {
            Log.e("Load-Resource", "发送http错误（onReceivedHttpError）:" + statusCode);
        }
        // Reads receivedRequest.getUrl(), so this line depends on a non-null request.
        ixWinView.recordFullLog(TAG, "onReceivedHttpError", statusCode, description, receivedRequest.getUrl());
    }

    /**
     * 页面加载错误回调
     */
    @Override
    public void onReceivedError(IXWinView webView, int errorCode, String description, IWebResReq request) {
        // All delegates are notified before the error is logged.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onReceivedError(webView, errorCode, description, request);
            }
        }
        if (Log.D) {
            Log.i("Load-Url", "页面加载错误(onReceivedError)，code：" + errorCode + "  desc:" + description);
        }
        // Logs the code and description together with request.getUrl(), which depends on a
        // non-null request.
        ixWinView.recordFullLog(TAG, "onReceivedError", w_2.b(errorCode, "页面加载错误(onReceivedError)，code：", "  desc:", description), request.getUrl());
    }

    /**
     * 收到页面标题回调
     */
    @Override
    public void onReceivedTitle(IXWinView webView, String title) {
        // Every delegate gets the title; the debug and full-log entries follow.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onReceivedTitle(webView, title);
            }
        }
        if (Log.D) {
            // Written only in debug builds.
            w_2.d("收到标题回调（onReceivedTitle）:", title, "Load-Url");
        }
        ixWinView.recordFullLog(TAG, "onReceivedTitle", title);
    }

    /**
     * ssl错误
     */
    @Override
    public void onReceivedSslError(IXWinView webView, ISslErrorHandler handler, ISslError error) {
        // Every delegate is called with the same handler, so more than one may act on it; nothing
        // here decides the outcome.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onReceivedSslError(webView, handler, error);
            }
        }
        if (Log.D) {
            Log.e("Load-Resource", "发送SSL错误（onReceivedSslError）:" + error.getUrl());
        }
        ixWinView.recordFullLog(TAG, "onReceivedSslError", error.getUrl());
    }

    /**
     * ssl错误
     */
    @Override
    public boolean onReceivedSslError2(IXWinView webView, ISslErrorHandler handler, ISslError error) {
        // Unlike onReceivedSslError, the first delegate returning true takes over the error and
        // the rest are skipped.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                // Returning true here also skips the logging and the cancel below, leaving the
                // handler to that delegate.
                if (item.onReceivedSslError2(webView, handler, error)) {
                    return true;
                }
            }
        }
        if (Log.D) {
            Log.e("Load-Resource", "发送SSL错误（onReceivedSslError2）:" + error.getUrl());
        }
        ixWinView.recordFullLog(TAG, "onReceivedSslError2", error.getUrl());
        // No delegate claimed the error, so the handler is cancelled here before the base
        // implementation supplies the result.
        handler.cancel();
        return super.onReceivedSslError2(webView, handler, error);
    }

    /**
     * 选择文件
     */
    public boolean onShowFileChooser(IXWinView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // File choosing goes only to the registered service; delegates are never consulted.
        if (servicesManager != null) {
            final IShowFileChooser service = servicesManager.getService(IShowFileChooser.class);
            if (service != null) {
                // The service's answer is returned directly, without a log entry.
                return service.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        }
        // Reached when there is no cache or no service, and reports that nothing handled the
        // request.
        ixWinView.recordFullLog(TAG, "onShowFileChooser");
        return false;
    }

    /**
     * xwin创建结束
     */
    @Override
    public void onXWinCreated(IXWinView ixWinView) {
        // Stored before dispatch so that delegates called below, and every later callback, can log
        // through the view.
        this.ixWinView = ixWinView;
        ixWinView.recordFullLog(TAG, "onXWinCreated");
        // Delegates receive the view in list order, each after the creation has been logged.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onXWinCreated(ixWinView);
            }
        }
        if (Log.D) {
            Log.i("Load-Url", "xwin 完成创建");
        }
    }

    /**
     * xwin结束
     */
    @Override
    public void onXWinDestroy() {
        // Delegates are notified first, while the list still holds them.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                item.onXWinDestroy();
            }
        }
        // After clearing, later callbacks find no delegates and only log; a new list needs a new
        // controller or fresh addDelegate calls.
        if (delegateList != null) {
            synchronized (delegateList) {
                delegateList.clear();
            }
        }
        // Still depends on the stored view, which is left set after the list is emptied.
        ixWinView.recordFullLog(TAG, "onXWinDestroy");
    }

    /**
     * 加载前被拦截是否要加载该url
     *
     * @return 返回true表示拦截此url，false表示允许加载
     */
    @Override
    public boolean shouldInterceptLoadUrl(IXWinView webView, String url) {
        // The first delegate returning true claims the URL and the rest are not asked.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                final boolean load = item.shouldInterceptLoadUrl(webView, url);
                if (load) {
                    if (Log.D) {
                        Log.i("Load-Url", "加载前被拦截允许加载url（shouldOverrideUrlLoading）（" + item.getClass().getName() + "）:" + url);
                    }
                    // Logs through the webView argument rather than the stored view, so this path
                    // does not need onXWinCreated to have run.
                    webView.recordFullLog(TAG, "shouldInterceptLoadUrl", url, item.getClass().getName() + " intercepted success.");
                    return true;
                }
            }
        }
        // Nothing claimed the URL, so the base implementation gives the final answer.
        webView.recordFullLog(TAG, "shouldInterceptLoadUrl", url, "no delegate intercepted");
        return super.shouldInterceptLoadUrl(webView, url);
    }

    /**
     * 资源加载前的拦截
     *
     * @param request 封装了请求数据
     * @return 非null时使用返回的资源, null 不拦截
     */
    @Override
    public IWebResResp shouldInterceptRequest(IXWinView webView, @Nullable IWebResReq request, String url) {
        // The first non-null response is used: with delegates [A, B] where A returns null and B
        // returns a response, B's response is served.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                // Guards against null entries in the snapshot even though addDelegate never adds
                // one.
                if (o != null) {
                    final WebViewDelegate item = (WebViewDelegate) o;
                    final IWebResResp resObject = item.shouldInterceptRequest(webView, request, url);
                    if (resObject != null) {
                        if (Log.D) {
                            w_2.d("加载自定义资源（shouldInterceptRequest）:", url, "Load-Resource");
                            ixWinView.recordFullLog(TAG, "shouldInterceptRequest", "shouldInterceptRequest success", url);
                        }
                        // When a response is found, the success log entry is written only in debug
                        // builds.
                        return resObject;
                    }
                }
            }
        }
        // Null means no delegate supplied a response, so the request is left to the default
        // loading path.
        ixWinView.recordFullLog(TAG, "shouldInterceptRequest");
        return null;
    }

    /**
     * 加载前被拦截是否要加载该url
     *
     * @return 返回true表示拦截此url，false表示允许加载
     */
    @Override
    public boolean shouldOverrideUrlLoading(IXWinView webView, @Nullable IWebResReq request, String url) {
        // The first delegate returning true overrides the navigation and the rest are skipped.
        Object[] items = collectWebDelegateList();
        if (items != null) {
            for (Object o : items) {
                final WebViewDelegate item = (WebViewDelegate) o;
                // true means the delegate handled the URL and the WebView should not load it.
                final boolean load = item.shouldOverrideUrlLoading(webView, request, url);
                if (load) {
                    if (Log.D) {
                        Log.i("Load-Url", "加载前被拦截允许加载url（shouldOverrideUrlLoading）（" + item.getClass().getName() + "）:" + url);
                    }
                    ixWinView.recordFullLog(TAG, "shouldOverrideUrlLoading", item.getClass().getName(), url);
                    return true;
                }
            }
        }
        // Reached when no delegate overrode the URL, so false lets the WebView load it.
        ixWinView.recordFullLog(TAG, "shouldOverrideUrlLoading");
        return false;
    }
}
