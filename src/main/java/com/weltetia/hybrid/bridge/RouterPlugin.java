/*
 * Handles web-page bridge calls that open URLs and schemes or invoke router modules. execute
 * dispatches by action name. "open" parses a JSON request, offers the URL to the page's
 * WebViewDelegates and then loads http(s) URLs in place or in a new page. "openScheme" sends
 * app-scheme URIs, with a referer, through the jump controller, sends "router" URIs through
 * JDRouter and hands any other URI to the system. The two router-module actions parse a JSON
 * request and either go through JDRouter or call a static method by reflection, reporting results
 * and errors back to the page by callback name and id.
 */
package com.weltetia.hybrid.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.w_2;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IGetXWinPage;
import com.jd.libs.xwin.interfaces.IGetXWinView;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewBasic;
import com.jd.xbridge.annotation.Actions;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.app.mall.utils.HuaweiDelaySwitch;
import com.weltetia.common.jump.JumpUtil;
import com.weltetia.common.jump.OpenAppJumpController;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.unification.router.builder.RouterEntry;
import com.weltetia.common.utils.StringUtil;
import com.weltetia.common.web.IRouterParams;
import com.weltetia.common.web.WebRouterParams;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.common.web.util.WebUtils;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.hybrid.utils.HybridException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.bridge2.RouterResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

@Actions(
            {
                    "callSyncRouterModuleWithParams", "callRouterModuleWithParams", "openScheme"
            }
        )
public class RouterPlugin implements IBridgePlugin {

    // Returns false when the view, its underlying view or the action is null, or when the action
    // is unknown. Every handled action returns true whether or not it succeeded, because failures
    // are reported through callbacks or swallowed.
    @Override
    public final boolean execute(@Nullable IBridgeWebView webView, @Nullable String action, @Nullable String params, @Nullable IBridgeCallback callback) {
        if (webView == null || webView.getView() == null || action == null) {
            return false;
        }
        // xwin日志
        if (webView instanceof IGetXWinPage){
            // Every call is recorded, with its action and raw params, in the page's full log, but
            // only when the view exposes a non-null XWin page.
            IGetXWinPage xWinHybridView = (IGetXWinPage)webView;
            if (xWinHybridView.getIXWinPage() != null){
                xWinHybridView.getIXWinPage().recordFullLog("RouterPlugin",action,params);
            }
        }
        switch (action) {
            case "open":
                open(webView, params, callback);
                return true;
            case "openScheme":
                try {
                    // Uri.parse throws on null params. The catch below absorbs that, so the action
                    // still counts as handled.
                    Uri uri = Uri.parse(params);
                    String scheme = uri.getScheme();

                    Activity currentActivity = BridgeUtils.getActivity(webView.getView());
                    // There are three routes: an app scheme goes to the jump controller with a
                    // referer, a string starting with "router" goes to JDRouter, and anything else
                    // goes to the system as a browsable ACTION_VIEW intent.
                    if (JumpUtil.isJdScheme(scheme)) {
                        Intent intent = new Intent();
                        intent.setData(uri);
                        // referer通过IXWinView或JDWebView获取
                        String referer;
                        // The referer comes from the XWin view when the bridge view exposes one,
                        // falling back to the stored "jdwebReferer" value. Otherwise it comes from
                        // the JDWebView's history entry at -2, falling back to the "jdwebReferer"
                        // entry in its XWin bundle.
                        if (webView instanceof IGetXWinView) {
                            IXWinView xWinHybridView = ((IGetXWinView) webView).getIXWinView();
                            referer = xWinHybridView.getReferer();
                            if (TextUtils.isEmpty(referer)) {
                                referer = xWinHybridView.getOriginalString("jdwebReferer", null);
                            }
                        } else {
                            JDWebView web = WebUtils.getJDWebView(webView.getView());
                            if (web != null) {
                                referer = web.getUrlHistory(-2);
                                if( TextUtils.isEmpty(referer)){
                                    BaseBundle extraBundle = web.getXWinView().getXWinBundle();
                                    if(extraBundle != null) {
                                        referer = extraBundle.getString("jdwebReferer");
                                    }
                                }
                            } else {
                                referer = null;
                            }
                        }
                        // The referer is attached only when it is non-empty, so the receiver sees
                        // no "jdwebReferer" extra rather than an empty one.
                        if( referer != null && !TextUtils.isEmpty(referer) ) {
                            intent.putExtra("jdwebReferer",referer);
                        }
                        OpenAppJumpController.dispatchJumpRequest(currentActivity, intent);
                    } else if (uri.toString().startsWith("router")) {
                        JDRouter.build(currentActivity, uri.toString()).open();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        if (currentActivity != null) {
                            // A negative request code means no result is delivered back to the
                            // activity. If the view has no activity, nothing is launched.
                            currentActivity.startActivityForResult(intent, -1);
                        }
                    }
                } catch (Throwable ignore) {
                }
                // Any failure here is swallowed, such as a null URI or ActivityNotFoundException
                // when nothing handles the intent. The page gets no callback in that case.
                return true;
            case "callRouterModuleWithParams":
                // False selects asynchronous mode, where the invoked method reports its result
                // through onCallBack.
                callRouterModule(webView, params, false);
                return true;
            case "callSyncRouterModuleWithParams":
                // True selects synchronous mode, where the invoked method's non-null return value
                // is sent back instead.
                callRouterModule(webView, params, true);
                return true;
        }
        return false;
    }

    // Expects params as JSON with "url" and an optional "newWindow". Empty params, an empty url
    // and parse errors are reported through callback.onError when a callback exists. A missing
    // context only logs and returns.
    private void open(final IBridgeWebView webView, String params, IBridgeCallback callback) {
        if (StringUtil.isEmpty(params)) {
            if (callback != null) {
                callback.onError("web open params string is empty");
            }
            Log.xLogD("RouterPlugin", "web open params string is empty");
            return;
        }
        Log.xLogD("RouterPlugin", "web open url params:" + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url");
            // Only the string "1" enables a new window, and a missing key defaults to "0". A
            // numeric 1 also counts, because optString turns it into "1".
            boolean newWindow = "1".equals(jsonObject.optString("newWindow", "0"));
            if (StringUtil.isEmpty(url)) {
                String msg = "params illegal, url is empty";
                if (callback != null) {
                    // The page receives a generic message, while the log keeps the more specific
                    // one.
                    callback.onError("Please check your params !");
                }
                Log.xLogD("RouterPlugin", msg);
                return;
            }
            Context context = webView.getView() == null ? null : webView.getView().getContext();
            if (context == null) {
                Log.xLogD("RouterPlugin", "context is null,WebView is finish.");
                return;
            }
            Uri uri = Uri.parse(url);

            List<WebViewDelegate> delegateList = null;
            IXWinView contextWinView = null;
            // Delegates come from the JDWebView's page controller, whereas the XWin view prefers
            // the bridge view's own IGetXWinView before falling back to the JDWebView.
            JDWebView web = WebUtils.getJDWebView(webView.getView());
            if (web != null && web.pageController != null) {
                delegateList = web.pageController.getDelegateList();
            }
            if (webView instanceof IGetXWinView) {
                contextWinView = ((IGetXWinView) webView).getIXWinView();
            } else {
                JDWebView xWinWeb = WebUtils.getJDWebView(webView.getView());
                if (xWinWeb != null) {
                    contextWinView = xWinWeb.getXWinView();
                }
            }
            // 交由delegate拦截
            if (delegateList != null && contextWinView != null) {
                // Delegates are asked in list order, each with a fresh request wrapping the parsed
                // Uri. Interception happens only when both the list and the XWin view were found.
                for (WebViewDelegate delegate : delegateList) {
                    if (delegate.shouldOverrideUrlLoading(contextWinView, new UriWebResRequest(uri), url)) {
                        Log.xLogD("RouterPlugin", "open url process by delegate:" + delegate.getClass().getSimpleName());
                        // 任一delegate拦截，后续流程终止
                        return;
                    }
                }
            }
            // Only http and https URLs are opened. Any other scheme that no delegate took is
            // dropped without a callback.
            if (WebUtils.isHttpOrHttps(uri.getScheme())) {
                if (newWindow) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    // The URL is passed in a bundle under "url" to the "m" jump destination,
                    // instead of replacing the current page.
                    JumpUtil.execJumpByDes("m", context, bundle);
                } else {
                    webView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            // This also catches JSONException from malformed params, which gets the parse-error
            // message.
            if (callback != null) {
                callback.onError("web open params parse error");
            }
            Log.xLogE("RouterPlugin", e.getMessage());
        }
    }

    /**
     * 解析参数并调用路由模块
     *
     * @param isCallHandler 为true时直接以返回值回调web
     */
    public final void callRouterModule(IBridgeWebView webView, String params, boolean isCallHandler) {
        if (Log.D) {
            w_2.d("callRouterModule, jsonStr: ", params, "RouterPlugin");
        }
        // Empty params return silently, because no callback name or id is known yet to report an
        // error to.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // The fields start as empty strings so the catch block can still call back with whatever
        // was parsed before the failure. When the JSON itself is invalid, the callback name and id
        // are both empty.
        String routerUrl = "";
        String routerParam = "";
        String callBackName = "";
        String callBackId = "";
        String jdRouter = "";
        String router = "";
        String method = "";
        boolean isSerial = false;
        // 1、解析参数
        try {
            JSONObject jsonObject = new JSONObject(params);
            // Either the global switch or a per-request "serialize" of "1" enables serialization.
            // The flag is passed to every success callback.
            String serialize = jsonObject.optString("serialize", "");
            // 开关为true时默认支持序列化
            isSerial = ConfigUtil.getBoolean("routerStringPath", false) || TextUtils.equals("1", serialize);
            routerUrl = jsonObject.optString("routerURL", "");
            routerParam = jsonObject.optString("routerParam", "");
            callBackName = jsonObject.optString("callBackName", "");
            callBackId = jsonObject.optString("callBackId", "");
            jdRouter = jsonObject.optString("jdRouter", "");
            if (TextUtils.isEmpty(routerUrl)) {
                BridgeUtils.callbackToWeb(webView, callBackName, callBackId, "-1", "", "routerUrl不能为空");
                HybridException.reportExceptionExtra956("ERR_CALL_ROUTER", "STATUS_CALL_ROUTER_ERROR", "routerUrl不能为空", "", "", "", "");
                return;
            }
            Uri uri = Uri.parse(routerUrl);
            String scheme = uri.getScheme();
            router = uri.getHost();
            method = uri.getLastPathSegment();
            if (Log.D) {
                Log.d("RouterPlugin", "callRouterModule, " + scheme + "-" + router + "-" + method);
            }
            // The scheme is trimmed before it is compared, and the host and last segment must be
            // non-empty. Any failure is reported with code "-1" and the three parsed parts in the
            // message.
            if (TextUtils.isEmpty(scheme) || !"router".equals(scheme.trim()) || TextUtils.isEmpty(router) || TextUtils.isEmpty(method)) {
                BridgeUtils.callbackToWeb(webView, callBackName, callBackId, "-1", "", "routerUrl不符合标准" + scheme + "--" + router + "--" + method);
                HybridException.reportExceptionExtra956("ERR_CALL_ROUTER", "STATUS_CALL_ROUTER_ERROR", "routerUrl不符合标准", "", "", "", "");
                return;
            }
        } catch (JSONException e) {
            BridgeUtils.callbackToWeb(webView, callBackName, callBackId, "-1", "", HuaweiDelaySwitch.concat("JSON解析异常: ", params));
            HybridException.reportExceptionExtra956("ERR_CALL_ROUTER", "STATUS_CALL_ROUTER_ERROR", "JSON解析异常", "", params, "", "");
            if (Log.E) {
                Log.e("RouterPlugin", "Error in parse callRouterModule params. " + e.getMessage(), e);
            }
            return;
        }

        try {
            // When jdRouter is "1", the request is handed to JDRouter, and the reflective call and
            // isCallHandler are both ignored.
            if ("1".equals(jdRouter)) {
                openRouter(webView, routerUrl, routerParam, callBackName, callBackId, isSerial);
            } else {
                // These final copies are captured by the anonymous WebRouterParams below, which
                // can run after this method returns.
                final String finalCallBackId = callBackId;
                final String finalCallBackName = callBackName;
                final boolean finalIsCallHandler = isCallHandler;
                final String finalRouterParam = routerParam;
                final boolean finalIsSerial = isSerial;
                // This looks up a public method taking one IRouterParams and invokes it with a
                // null receiver, so the method must be static. An instance method would throw, and
                // the catch below handles that.
                Object object = Class.forName(router.trim()).getMethod(method.trim(), IRouterParams.class).invoke(null, new WebRouterParams() {
                    @Override
                    public String getRouterParam() {
                        return finalRouterParam;
                    }

                    @Override
                    public void onCallBack(Object result) {
                        // In asynchronous mode, every onCallBack result is sent with code "0". In
                        // synchronous mode, onCallBack is ignored and only the return value
                        // counts.
                        if (!finalIsCallHandler) {
                            BridgeUtils.callbackToWeb(webView, finalCallBackName, finalCallBackId, "0", result, "", finalIsSerial);
                            XLog.d("router回调：" + result);
                        }
                    }

                    @Override
                    public String getUrl() {
                        // The page URL is available only when the bridge view implements
                        // ICWebViewBasic. Otherwise this returns an empty string.
                        if (webView instanceof ICWebViewBasic) {
                            return ((ICWebViewBasic) webView).getFinalUrl();
                        }
                        return "";
                    }

                    @Override
                    public Context getContext() {
                        // Prefers the hosting Activity and falls back to the view's own context.
                        // Returns null once the view is gone.
                        Context context = null;
                        if (webView != null && webView.getView() != null) {
                            context = BridgeUtils.getActivity(webView.getView());
                            if (context == null) {
                                context = webView.getView().getContext();
                            }
                        }
                        return context;
                    }
                });
                // Only a non-null return value in synchronous mode reaches the page. A null return
                // sends nothing.
                if (object != null) {
                    if (isCallHandler) {
                        BridgeUtils.callbackToWeb(webView, callBackName, callBackId, "0", object, "", isSerial);
                    }
                }
            }
        } catch (Exception e) {
            // Handles a missing class or method, exceptions thrown by the invoked method and
            // failures in openRouter, each reported with code "-1".
            BridgeUtils.callbackToWeb(webView, callBackName, callBackId, "-1", "", "类或方法异常: " + e.getMessage());
            HybridException.reportExceptionExtra956("ERR_CALL_ROUTER", "STATUS_CALL_ROUTER_ERROR", "类或方法异常", "", "", "", "");
            if (Log.E) {
                Log.e("RouterPlugin", "Error in callRouterModule. " + e.getMessage(), e);
            }
        }
    }

    /**
     * 通过JDRouter打开路由
     */
    public static void openRouter(IBridgeWebView webView, String routerUrl, String routerParam, String callBackName, String callBackId, boolean
            isSerial) {
        if (Log.D) {
            Log.d("RouterPlugin", "callRouterModule -> Use JdRouter");
        }
        // The whole routerParam string is always attached as extraData, even when it is also
        // spread into keys below.
        RouterEntry routerEntry = new RouterEntry<>();
        routerEntry.extraData(routerParam);
        // When the "router-url" switch is on and the view can supply its final URL, that URL is
        // added under "JDHybridUrl", but only if the entry already has an extra bundle.
        if( ConfigUtil.getBoolean("router-url", false) && webView instanceof ICWebViewBasic ){
            String finalUrl = ((ICWebViewBasic) webView).getFinalUrl();
            BaseBundle extraBundle = routerEntry.extraBundle;
            if (extraBundle != null) {
                extraBundle.putString("JDHybridUrl", finalUrl);
            }
        }
        // json格式的参数转extraObject
        if (routerParam != null && routerParam.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(routerParam);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = json.get(key);
                    routerEntry.extraObject(key, value);
                }
            } catch (Exception ee) {
                if (Log.E) {
                    Log.e("RouterPlugin", "callRouterModule -> Error in convert routerParam to Bundle. " +
                            "routerParam = " + routerParam, ee);
                }
            }
        }
        // The result callback keeps the page's callback name, id and serialization flag, so the
        // router target reports back the same way as the reflective path.
        routerEntry.callBackListener(new RouterResultCallback(webView, callBackName, callBackId, isSerial));
        // The activity comes from the bridge view and may be null when the view is not attached to
        // one.
        JDRouter.to(BridgeUtils.getActivity(webView.getView()), routerUrl)
                .setRouterEntry(routerEntry).open();
    }

    // Wraps a bare Uri as a fixed GET request for delegate interception. It is never a main frame,
    // redirect or gesture, and it has no headers and an empty body, so only the URL varies.
    public static final class UriWebResRequest implements IWebResReq {

        public final Uri uri;

        public UriWebResRequest(Uri uri) {
            this.uri = uri;
        }

        @Override
        public Uri getUrl() {
            return uri;
        }

        @Override
        public boolean isForMainFrame() {
            return false;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            // Returns the shared immutable empty map, so callers cannot add headers to it.
            return Collections.emptyMap();
        }

        @Override
        public String getPostData() {
            return "";
        }
    }
}
