/*
 * Bridge plugin for the "wxPaySign" action. It reads an entrustId from the JSON params, makes sure
 * WeiXinPay is registered and its app installed, then sends a business web view request that
 * carries the id. The callback gets a status string: "000" sent, "001" missing input, "002" app
 * unavailable, "003" parse or send failure. Each step is logged to a trace session that the first
 * call creates and later calls reuse.
 */
package com.weltetia.common.weixin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.cashier.AppHelper;

import com.jd.lib.annotation.DongBridge;
import com.jd.xbridge.base.Destroyable;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.common.xbridge.JDPayTraceManager;
import com.weltetia.jdsdk.JdSdk;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import weixin.WeiXinPay;

import java.util.HashMap;

import org.json.JSONObject;

@DongBridge(plugin = "WXPaySignPlugin")
public class WXPaySignPlugin implements IBridgePlugin, Destroyable {
    /**
     * Trace session of this plugin instance. It is set once, together with traceInitialized, and
     * reused by every later call.
     */
    public volatile int sessionId;
    public volatile boolean traceInitialized = false;

    @Override
    public final boolean execute(@Nullable final IBridgeWebView webView, @Nullable final String action, @Nullable final String params, @Nullable final IBridgeCallback callback) {

        // This check comes before any tracing, so a call from a web view with no view writes no
        // trace entry and reports false to the bridge.
        if (webView == null || webView.getView() == null) {
            return false;
        }

        Context context = JdSdk.getInstance().getApplicationContext();
        if(!traceInitialized) {
            JDPayTraceManager.init(context, null, "WXPaySignPlugin", "1.0");
            // The id is built from the login helper's A2 value and the platform code as they are
            // at the first call only.
            sessionId = JDPayTraceManager.createSessionId(UserUtil.getWJLoginHelper().getA2(), AppHelper.getPlatformCode(context));
            traceInitialized = true;
        }
        if(traceInitialized) {
            JDPayTraceManager.getSession(sessionId).development()
                    .put("params", params).put("action", action).i("JDPAY_WXPAY_ENTER");
        }

        if ("wxPaySign".equals(action)) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject obj = new JSONObject(params);
                    // getString throws JSONException when the key is absent, so a missing
                    // entrustId gives "003". An empty one gives "001".
                    String entrustId = obj.getString("entrustId");
                    if (!TextUtils.isEmpty(entrustId)) {
                        // init
                        if (WeiXinPay.api == null) {
                            // Registration happens lazily on the first sign request. If api is
                            // still null afterwards, the check below answers "002".
                            WeiXinPay.register(JdSdk.getInstance().getApplication());
                        }

                        // check wx installed
                        IWXAPI wxApi = WeiXinPay.api;
                        // A null API and an uninstalled app both give "002" and end the call
                        // without sending anything.
                        if ((wxApi != null && !wxApi.isWXAppInstalled()) || (wxApi == null)) {
                            if (callback != null) callback.onSuccess("002");
                            if(traceInitialized) {
                                JDPayTraceManager.getSession(sessionId).development().put("result", "002").i("JDPAY_WXPAY_RESULT");
                            }
                            return true;
                        }

                        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
                        req.businessType = 12;
                        HashMap<String, String> queryInfo = new HashMap<String, String>();
                        queryInfo.put("pre_entrustweb_id", entrustId);
                        req.queryInfo = queryInfo;
                        WeiXinPay.getApi().sendReq(req);
                        // "000" only means the request was passed to sendReq; nothing waits for a
                        // result from the other app.
                        if (callback != null) callback.onSuccess("000");
                        if(traceInitialized) {
                            JDPayTraceManager.getSession(sessionId).development().put("result", "000").i("JDPAY_WXPAY_RESULT");
                        }
                    } else {
                        if (callback != null) callback.onSuccess("001");
                        if(traceInitialized) {
                            JDPayTraceManager.getSession(sessionId).development().put("result", "001").i("JDPAY_WXPAY_RESULT");
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) callback.onSuccess("003");
                    if(traceInitialized) {
                        JDPayTraceManager.getSession(sessionId).development().put("result", "003").e("JDPAY_WXPAY_SIGN_EXCEPTION", e);
                    }
                }
            } else {
                if (callback != null) callback.onSuccess("001");
                if(traceInitialized) {
                    JDPayTraceManager.getSession(sessionId).development().put("result", "001").i("JDPAY_WXPAY_RESULT");
                }
            }
            // Every wxPaySign branch reports the action as handled, including the failures, which
            // travel in the status code.
            return true;
        }
        if(traceInitialized) {
            JDPayTraceManager.getSession(sessionId).development().put("action", action).i("JDPAY_WXPAY_SIGN_ACTION_ERROR");
        }
        // Any other action is logged and returned as unhandled.
        return false;
    }

    @Override
    public final void destroy() {
    }

}
