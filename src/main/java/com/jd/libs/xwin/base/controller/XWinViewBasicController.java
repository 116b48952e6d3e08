/*
 * Wraps one XWebView as a lifecycle-aware controller that installs a bridge, exposes the bridge's
 * proxies to page scripts and forwards most view calls. Calls that change what the view loads or
 * exposes (load, reload, stop, post, data loads, script evaluation, interface add and remove) are
 * wrapped in lambdas and posted through WebHandler.webPost with the handler from getMainHandler,
 * while getters and settings go straight to the view. Host lifecycle callbacks move a
 * LifecycleRegistry, tell the page about visibility through injected script and forward to the
 * bridge installer. The view must be set and init() run before other calls, since the installer
 * and handler are both created there.
 */
package com.jd.libs.xwin.base.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.base.WebHandler;
import com.jd.libs.xwin.base.manager.XWinSdkLazyInitializer;
import com.jd.libs.xwin.interfaces.IWebBackForwardList;
import com.jd.libs.xwin.interfaces.IWebView;
import com.jd.libs.xwin.interfaces.IXWinViewController;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.jd.libs.xwin.utils.CookieManager;
import com.jd.libs.xwin.widget.XWebView;
import com.jd.libs.xwin.widget.XWebViewPool;
import com.jd.xbridge.XBridgeInstaller;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IProxy;
import com.jd.xbridge.base.IXBWebView;
import com.jd.xbridge.base.IXBWebViewKt;

import java.util.Map;

/**
 * XWebView：WebView基础控制器
 */
@Keep
public class XWinViewBasicController implements IXWinViewController, LifecycleOwner,IXBWebView {
    static {
        // Runs once, when the class is initialized: if a lazy initializer has been registered it
        // initializes the SDK before any controller exists, and any Throwable is printed and
        // swallowed so class initialization still completes.
        try {
            XWinSdkLazyInitializer.LazyInitialize initialize = XWinSdkLazyInitializer.initialize;
            if (initialize != null) {
                initialize.doInitialize();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
    /**
     * Tracks this controller's own state as its LifecycleOwner; the callbacks below set it with
     * markState rather than events, and onStart, onResume, onStop and onPause each check for
     * DESTROYED before changing it.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * One-shot flag set by noNeedSendMsgEvent; the next onResume clears it and returns early,
     * skipping the visibility notice, the RESUMED state and the installer's resume.
     */
    protected boolean noNeedSendEvent = false;
    /**
     * Queue for the posted view calls; created in init() and cleared and set to null in onDestroy,
     * so pending posts are dropped at teardown.
     */
    protected WebHandler mainThreadHandler;

    protected XWebView xWebView;
    //记录页面真实的可见性，用户无感，逻辑使用
    protected boolean realTimeVisible;

    @Override public void loadUrl(String url) {
        // Posted rather than run directly, like the other load and script calls, so the view is
        // driven from the handler's queue.
        WebHandler.webPost(getMainHandler(), () -> runLoadUrl(this, url));
    }

    @Override public WebHandler getMainHandler() {
        return mainThreadHandler;
    }

    public XWinViewBasicController() { }

    /**
     * Takes the view and runs init() at once; the no-argument constructor leaves the view,
     * installer and handler unset, so a subclass using it must supply the view and call init()
     * before anything else.
     */
    public XWinViewBasicController(XWebView xWebView) {
        this.xWebView = xWebView;
        init();
    }

    // Entry points for the tasks posted to the main handler
    public static void runLoadUrl(XWinViewBasicController controller, String url) {
        controller.xWebView.loadUrl(url);
    }

    public static void runEvaluateJavascript(XWinViewBasicController controller, String script, ValueCallback callback) {
        controller.xWebView.evaluateJavascript(script, callback);
    }

    public static void runStopLoading(XWinViewBasicController controller) {
        controller.xWebView.stopLoading();
    }

    public static void runLoadUrlWithHeaders(XWinViewBasicController controller, String url, Map headers) {
        controller.xWebView.loadUrl(url, headers);
    }

    public static void runReload(XWinViewBasicController controller) {
        controller.xWebView.reload();
    }

    public static void runAddJavascriptInterface(XWinViewBasicController controller, Object object, String name) {
        controller.xWebView.addJavascriptInterface(object, name);
    }

    public static void runRemoveJavascriptInterface(XWinViewBasicController controller, String name) {
        controller.xWebView.removeJavascriptInterface(name);
    }

    protected XBridgeInstaller installer;

    @CallSuper
    public void init() {
        // The installer has to exist before the loop below, because getBridgeMap reads it; the
        // handler is created next so the addJavascriptInterface posts in that loop have a queue.
        installer = new XBridgeInstaller();
        installer.install(this);

        mainThreadHandler = new WebHandler();
        // the bridge's objects are page interfaces of the view
        for (Map.Entry<String, IProxy> entry : getBridgeMap().entrySet()) {
            // Entries with a null proxy or an empty key are dropped by addJavascriptInterface
            // without posting.
            addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        if (JDWebSdk.isDebug()) {
            xWebView.enableWebContentsDebug(true);
        }

        // Starts the registry at INITIALIZED; onCreate later moves it to CREATED.
        lifecycleRegistry.markState(Lifecycle.State.INITIALIZED);
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public void setDelegate(WebViewDelegate delegate) {
    }

    @Override
    public void loadUrl(@NonNull String url, @NonNull Map<String, String> additionalHttpHeaders) {
        WebHandler.webPost(getMainHandler(), () -> runLoadUrlWithHeaders(this, url, additionalHttpHeaders));
    }

    @Override
    public void customiseUserAgent(String tag) {
        // Builds option agent + tag + original agent, treating missing parts as empty, e.g. option
        // "A/", tag "T", original " B" gives "A/T B"; an empty tag leaves the agent unchanged.
        if (!TextUtils.isEmpty(tag)) {
            String optionUserAgent = xWebView.getOptionUserAgent();
            String orgUserAgent = xWebView.getOrgUserAgent();
            StringBuilder builder = new StringBuilder();
            builder.append(TextUtils.isEmpty(optionUserAgent) ? "" : optionUserAgent);
            builder.append(tag);
            builder.append(TextUtils.isEmpty(orgUserAgent) ? "" : orgUserAgent);
            xWebView.setUserAgent(builder.toString());
        }
    }

    @Override
    public IWebBackForwardList copyBackForwardList() {
        return xWebView.copyBackForwardList();
    }

    @Override
    public void reload() {
        WebHandler.webPost(getMainHandler(), () -> runReload(this));
    }

    public int getContentHeight() {

        return xWebView.getContentHeight();
    }

    public int getContentWidth() {

        return xWebView.getContentWidth();
    }

    @Override
    public int getProgress() {
        return xWebView.getProgress();
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        WebHandler.webPost(getMainHandler(), () -> xWebView.postUrl(url, postData));
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {

        if(object != null && !TextUtils.isEmpty(name)) {
            WebHandler.webPost(getMainHandler(), () -> runAddJavascriptInterface(this, object, name));
        }

    }

    @Override
    public void removeJavascriptInterface(String name) {
        if(TextUtils.isEmpty(name))return;
        WebHandler.webPost(getMainHandler(), () -> runRemoveJavascriptInterface(this, name));
    }

    @Override
    public View getView() {
        return xWebView;
    }

    @Override
    public String getUrl() {
        return xWebView.getUrl();
    }

    @Override
    public void gotoBack() {
        if (xWebView != null && xWebView.canBack()) {
            xWebView.onBack();
        }
    }

    @Override
    public String getTitle() {
        return xWebView.getTitle();
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return xWebView.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate() {
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
    }

    @Override
    public void onStart() {
        // Once onDestroy has marked the registry DESTROYED, a late start neither revives the state
        // nor restarts the installer.
        if(lifecycleRegistry.getCurrentState() != Lifecycle.State.DESTROYED){
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
        installer.onStart();
        } 
    }

    @Override
    public void onResume() {
        // realTimeVisible is set before the DESTROYED check, so it turns true even on a destroyed
        // controller.
        realTimeVisible = true;
        if(lifecycleRegistry.getCurrentState() != Lifecycle.State.DESTROYED){
            xWebView.onResume();
            if (noNeedSendEvent) {
                noNeedSendEvent = false;
                return;
            }
            // The visible notice is sent only on the move into RESUMED, so a repeated onResume
            // does not notify the page twice.
            if(lifecycleRegistry.getCurrentState() != Lifecycle.State.RESUMED){
                notifyWebViewVisible(true);
            }
            lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        installer.onResume();
        }
    }

    @Override
    public void onStop() {
        xWebView.onStop();
        realTimeVisible = false;
        // 当前WebView不在前台或者不可见需要通知H5当前WebView不可见
        if (lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            notifyWebViewVisible(false);
        }
        // Drops back to CREATED unless destroyed; the installer is told to stop in either case.
        if(lifecycleRegistry.getCurrentState() != Lifecycle.State.DESTROYED){
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        }
        installer.onStop();
    }

    @Override
    public void onPause() {
        realTimeVisible = false;
        // Pause only lowers the state to STARTED and sends no notice; the page learns of hiding in
        // onStop, which still sees at least STARTED after a pause.
        if(lifecycleRegistry.getCurrentState() != Lifecycle.State.DESTROYED){
            lifecycleRegistry.markState(Lifecycle.State.STARTED);
        }
        installer.onPause();
    }
    public void noNeedSendMsgEvent(boolean noNeedSend) {
        noNeedSendEvent = noNeedSend;
    }
    public void notifyWebViewVisible(boolean isVisible) {
        Log.d("XWinViewController", "notifyWebViewVisible: " + isVisible + ", isVisibleOrForeground: " + lifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.RESUMED));

        // The guard in the script calls webviewVisible only when the page defines it, passing 1
        // for visible and 0 for hidden.
        String jsStr = "javascript:window.webviewVisible&&webviewVisible(" + (isVisible ? 1 : 0) + ");";

        xWebView.injectJs(jsStr);
    }

    @Override
    public void destroy() {
        installer.destroy();
    }
    @Override
    public void onDestroy() {
        try {
            // A failure to mark DESTROYED is printed and ignored so the view, delegate, handler
            // and installer are still torn down.
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        xWebView.onDestroy();
        xWebView.setDelegate(null);
        if (mainThreadHandler != null) {
            // Removing every queued callback drops load and script posts not yet run; with the
            // handler null, later posts reach webPost with a null handler.
            mainThreadHandler.removeCallbacksAndMessages(null);
            mainThreadHandler = null;
        }
        // destroy() only tears down the installer; it does not touch the view.
        destroy();
    }

    public void stopLoading() {
        WebHandler.webPost(getMainHandler(), () -> runStopLoading(this));
    }

    @Override
    public void setAcceptThirdPartyCookies(boolean activity) {
        xWebView.setAcceptThirdPartyCookies(activity);
    }

    public boolean acceptThirdPartyCookies() {
        return xWebView.acceptThirdPartyCookies();
    }

    @Override public Context getContext() {
        // A pre-rendered view, or any preloaded view in the pool, answers with its stored context
        // instead of the view's own context.
        if (xWebView.isPreRender() || XWebViewPool.hasPreloadWeb()) {
            return xWebView.getMContext();
        }
        return xWebView.getContext();
    }
    @Nullable
    @Override
    public Map<String, IProxy> getBridgeMap() {
        // Reads from the installer, so it needs init() to have run first.
        return installer.getBridgeMap();
    }

    @Override public void loadData(String data, String mimeType, String encoding) {
        WebHandler.webPost(getMainHandler(), () -> xWebView.loadData(data, mimeType, encoding));
    }

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        xWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        xWebView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // An empty script posts nothing, so its callback is never invoked.
        if (TextUtils.isEmpty(script)) {
            return;
        }
        WebHandler.webPost(getMainHandler(),
                () -> runEvaluateJavascript(this, script, resultCallback));
    }

    public String getUserAgentString() {
        return xWebView.getUserAgent();
    }


    public float getScale() {
        return xWebView.getScale();
    }

    public void setZoomSettings(boolean supportZoom, boolean builtInZoomControls, boolean displayZoomControls) {
        xWebView.setZoomSettings(supportZoom, builtInZoomControls, displayZoomControls);
    }

    public String getOrgUserAgent() {
        return xWebView.getOrgUserAgent();
    }

    public String getFinalUrl() {
        return xWebView.getFinalUrl();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        WebHandler.webPost(getMainHandler(), () -> xWebView.loadDataWithBaseURL(baseUrl,data, mimeType, encoding, historyUrl));
    }

    @Override
    public String getHitTestResultExtra() {
        return xWebView.getHitTestResultExtra();
    }

    @Override
    public String getUserAgent() {
        return xWebView.getUserAgent();
    }

    @Override
    public void setUserAgent(String userAgent) {
        xWebView.setUserAgent(userAgent);
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        xWebView.setLongClickListener(longClickListener);
    }

    @Override public void setXWinBundle(Bundle bundle) {

    }

    /**
     * get the webView
     */
    public IWebView getWebView() {
        return xWebView;
    }

    @NonNull
    @Override public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public IBridgePlugin getPlugin(String pluginName) {
        // Fetches the bridge twice; returns null when this controller has no bridge.
        return IXBWebViewKt.getXBridge(this) != null ? IXBWebViewKt.getXBridge(this).getPlugin(pluginName): null;
    }

    @Override public boolean canIUse(String apiName) {
        return false;
    }

    @Override
    public String getWebViewSdkType() {
        return xWebView.getWebViewSdkType();
    }

    @Override
    public boolean isUsingThirdCore() {
        return xWebView.isUsingThirdCore();
    }

    @Override
    public boolean isDongCore() {
        return false;
    }

    @Override
    public int getThirdCoreVersion() {
        String version = xWebView.getThirdCoreVersion();
        // Only a non-empty all-digit string is parsed, e.g. "45" gives 45 while "4.5" or an empty
        // value give 0; a digit string too large for an int makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(version) && TextUtils.isDigitsOnly(version)) {
            return Integer.parseInt(version);
        }
        return 0;
    }

    @Override
    public int getThirdCoreSdkVersion() {
        String version = xWebView.getThirdCoreSdkVersion();
        // Same rule as getThirdCoreVersion: non-numeric or empty values give 0.
        if (!TextUtils.isEmpty(version) && TextUtils.isDigitsOnly(version)) {
            return Integer.parseInt(version);
        }
        return 0;
    }

    @Override
    public boolean terminateRenderProcess() {
        // getWebView returns the controller's view, so these fallbacks (false here, an empty
        // string below) apply only when no view is set.
        return getWebView() != null ? getWebView().terminateRenderProcess() : false;
    }

    @Override
    public String getTraceId() {
        return getWebView() != null ? getWebView().getTraceId() : "";
    }

    @Override
    public String getFullPerformance() {
        return getWebView() != null ? getWebView().getFullPerformance() : "";
    }

    public boolean getRealTimeVisible() {
        return realTimeVisible;
    }

}
