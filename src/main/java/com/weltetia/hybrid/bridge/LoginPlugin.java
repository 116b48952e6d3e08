/*
 * Bridges web pages to native login: execute answers whether the user is logged in, starts a
 * native login, fetches a token over HTTP, or starts a "WX" social login through WeixinUtil.
 * Replies go back either through BridgeUtils.callbackToWeb with a callback name the page supplied,
 * or through callbackToJs, which calls the dotted page function stored in callbackName. The social
 * login keeps state across calls: one bind call stores the activity, the receiver and the callback
 * name, later broadcasts use them, and destroy unregisters the receiver from the stored activity.
 */
package com.weltetia.hybrid.bridge;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.PermissionedReceivers;
import androidx.core.app.w_2;
import androidx.room.j;

import com.jd.framework.json.JDJSONObject;
import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.jdlite.lib.home.presenter.interactor.HttpSettingFactory;
import com.jd.libs.xwin.Log;
import com.jd.xbridge.annotation.Actions;
import com.jd.xbridge.base.Destroyable;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.frame.IMyActivity;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.login.LoginUserHelper;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.utils.WeixinUtil;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import app.bridge2.LoginStatusReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only these four action names are handled; execute switches on the same strings and returns false
 * for any other action.
 */
@Actions({"isAppLogin", "requestLogin", "requestIsvToken", "bindSocialAccountWithJsonString"})
public class LoginPlugin implements IBridgePlugin, Destroyable {
    // Created on the first "WX" bind and reused afterwards, so it stays tied to this plugin and
    // the web view passed on that first call.
    public LoginStatusReceiver wxLoginReceiver;
    // Replaced by each bind call that supplies a web view; destroy unregisters the receiver from
    // whichever activity is stored here.
    public Activity activity;

    //只registerReceiver一次
    public boolean receiverRegistered = false;

    // Dotted path of a page function, such as "app.login.done", read from callBackName on each
    // bind call; callbackToJs does nothing while it is empty.
    public String callbackName;

    // Expects action to be a JSON object with a "callback" name and a "data" member that is itself
    // a JSON string holding "url" and an optional "id". A malformed outer object throws to the
    // caller, while a malformed inner one is reported to the page with status "0".
    public static void requestIsvToken(final IBridgeWebView webView, String action) throws Exception {
        JSONObject object = new JSONObject(action);
        String dataStr = object.optString("data");
        final String jsCallback = object.optString("callback");
        if (Log.D) {
            Log.d("LoginPlugin", "requestIsvToken:" + dataStr + "  jscallback:" + jsCallback);
        }
        JSONObject dataJson;
        try {
            dataJson = new JSONObject(dataStr);
        } catch (JSONException ex) {
            BridgeUtils.callbackToWeb(webView, jsCallback, null, "0", "", "requestIsvToken error:" + ex);
            return;
        }
        HttpSetting setting = HttpSettingFactory.createSetting("isvObfuscator");

        setting.setHost(Configuration.getNgwHost());
        setting.setEffect(0);
        setting.setNotifyUser(false);
        setting.setConnectTimeout(5000);
        setting.setUseFastJsonParser(true);
        // A missing "url" is sent as an empty string, because optString returns "" for absent
        // keys.
        setting.putJsonParam("url", dataJson.optString("url"));
        setting.putJsonParam("id", dataJson.optString("id", ""));
        // The listener replies to the page from onEnd or onError, using status "1" with the token
        // or status "0" with an error text.
        setting.setListener(new HttpGroup.OnCommonListener() {
            @Override
            public void onEnd(HttpResponse response) {
                if (response != null && response.getFastJsonObject() != null) {
                    if (Log.D) {
                        Log.d("LoginPlugin", "requestIsvToken httprequest response:" + response.getFastJsonObject().toString());
                    }
                    JDJSONObject responseJson = response.getFastJsonObject();
                    String errcode = responseJson.optString("errcode");
                    String token = responseJson.optString("token");
                    // Success needs errcode "0" and a non-empty token; for example errcode "0"
                    // with token "" takes the else branch and sends status "0" with message "0".
                    if ("0".equals(errcode) && !TextUtils.isEmpty(token)) {
                        BridgeUtils.callbackToWeb(webView, jsCallback, null, "1", token, "");
                    } else {
                        BridgeUtils.callbackToWeb(webView, jsCallback, null, "0", "", errcode);
                    }
                } else {
                    BridgeUtils.callbackToWeb(webView, jsCallback, null, "0", "", "requestIsvToken error: empty response");
                }
            }

            @Override
            public void onError(HttpError error) {
                Log.d("LoginPlugin", "requestIsvToken httprequest error:" + error);
                String errorInfo = "requestIsvToken error:" + error;
                BridgeUtils.callbackToWeb(webView, jsCallback, null, "0", "", errorInfo);
            }

            @Override
            public void onReady(HttpGroup.HttpSettingParams httpSettingParams) {
            }
        });
        // Queued on the asynchronous pool, so this method returns before the listener runs.
        HttpGroupUtils.getHttpGroupaAsynPool().add(setting);

    }

    @Override
    public boolean execute(@Nullable IBridgeWebView webView, @Nullable String action, @Nullable String callbackData, @Nullable IBridgeCallback callback) {
        if (action == null) {
            return false;
        }
        switch (action) {
            case "requestIsvToken":
                try {
                    // For this action callbackData carries the whole request JSON; an exception it
                    // throws, such as malformed JSON, is swallowed and the page gets no reply.
                    requestIsvToken(webView, callbackData);
                } catch (Exception e) {

                }
                break;
            case "isAppLogin": {
                boolean isLogin = LoginUserBase.hasLogin();
                // For this action callbackData is the callback name itself; the data is "1" when
                // logged in and "0" otherwise.
                BridgeUtils.callbackToWeb(webView, callbackData, null, "1", isLogin ? "1" : "0", "");
            }
            break;
            case "requestLogin":
                // Login needs a web view whose context implements IMyActivity; otherwise nothing
                // starts, and true is still returned.
                if (webView != null && webView.getView() != null && webView.getView().getContext() instanceof IMyActivity) {
                    LoginUserHelper.getInstance().executeLoginRunnable(((IMyActivity) webView.getView().getContext()).getThisActivity(), new j(4, webView, callbackData));
                } else {
                    return true;
                }
                break;
            case "bindSocialAccountWithJsonString":
                w_2.d("bindSocialAccountWithJsonString:", callbackData, "LoginPlugin");
                // The activity field only changes when a web view is given, so a null web view
                // leaves the previous activity in place.
                if (webView != null)
                    activity = BridgeUtils.getActivity(webView.getView());
                if (activity == null || TextUtils.isEmpty(callbackData))
                    break;

                JSONObject params = null;
                try {
                    params = new JSONObject(callbackData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                // Only "WX" leads to further work; any other channel just records callBackName and
                // returns true.
                String channelName = params.optString("channelName", "");
                callbackName = params.optString("callBackName", "");
                if ("WX".equals(channelName)) {
                    // When the check fails the page is told at once with authResult -99, and
                    // neither a receiver is registered nor a login started.
                    if (!WeixinUtil.check()) {
                        // 微信没有安装或版本不可用
                        JSONObject object = new JSONObject();
                        try {
                            object.put("authPlatform", 1);
                            object.put("authResult", -99);
                            object.put("authErrMsg", "vx not install or version not available");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        callbackToJs(webView, object.toString());
                        return true;
                    }
                    //注册广播
                    if (wxLoginReceiver == null)
                        wxLoginReceiver = new LoginStatusReceiver(this, webView);
                    //只注册一次
                    if (!receiverRegistered) {
                        // From API 33 the receiver is registered through
                        // PermissionedReceivers.registerNotExported; earlier versions use
                        // registerReceiver with a null handler, so broadcasts arrive on the main
                        // thread. Both use the same action and the app's own broadcast permission.
                        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                            PermissionedReceivers.registerNotExported(activity, wxLoginReceiver, new IntentFilter("com.weltetia.app.mall.wxloginreceiver"), Configuration.getSelfBroadcastPermission());
                        }else{
                            activity.registerReceiver(wxLoginReceiver, new IntentFilter("com.weltetia.app.mall.wxloginreceiver"), Configuration.getSelfBroadcastPermission(), null);
                        }
                        // Set after registering, so later bind calls reuse the receiver without
                        // registering it a second time.
                        receiverRegistered = true;
                    }
                    // Started after registration, so the receiver is already listening for the
                    // login broadcast.
                    WeixinUtil.wxLogin("h5login");
                }
                break;
            default:
                return false;
        }
        return true;
    }

    //向js返回结果
    public final void callbackToJs(IBridgeWebView webView, String data) {
        // Skipped silently when there is no web view or when no earlier bind call stored a
        // callBackName.
        if (webView != null && !TextUtils.isEmpty(callbackName)) {
            StringBuilder sb = new StringBuilder();
            // The script splits the name on dots and walks from window while keeping the parent;
            // for "a.b.f" it ends with t = window.a.b and o = window.a.b.f, then calls o with this
            // bound to t. JSONObject.quote turns both the name and the data into JS string
            // literals.
            sb.append("javascript:(function(){var n=").append(JSONObject.quote(callbackName))
                    .append(".split('.'),o=window,t=window;for(var i=0;i<n.length;i++){t=o;o=o[n[i]];}o.call(t,")
                    .append(JSONObject.quote(data)).append(");})();");
            webView.loadUrl(sb.toString());
        }
    }

    @Override
    public void destroy() {
        // Only a receiver that was actually created is unregistered.
        if (activity != null && wxLoginReceiver != null) {
            activity.unregisterReceiver(wxLoginReceiver);
        }
    }
}
