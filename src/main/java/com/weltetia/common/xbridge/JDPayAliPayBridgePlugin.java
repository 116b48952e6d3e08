/*
 * Answers web bridge calls with a refusal while recording each call in a trace session. On each
 * execute it first sets up tracing once, opening a session keyed by the getA2 value and the
 * platform code, then logs the incoming action and parameters with forced upload. A missing
 * callback is logged as an error and yields false. Otherwise the callback receives a fixed error
 * message, and the method still returns false.
 */
package com.weltetia.common.xbridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cashier.AppHelper;

import com.jd.lib.annotation.DongBridge;
import com.jd.xbridge.base.Destroyable;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdsdk.JdSdk;

@DongBridge(plugin = "JDPayAliPayBridgePlugin")
@Keep
public class JDPayAliPayBridgePlugin implements IBridgePlugin, Destroyable {

    private static final String ACTION_ALI_PAY = "pay";
    public static final String traceName = "JDPayAliPay";
    public static final String traceVersion = "1.0";
    /**
     * The volatile fields publish the one-time setup across threads; isInit is written after
     * mSessionId, so a thread that reads isInit as true also sees the session id.
     */
    private volatile boolean isInit = false;
    private volatile int mSessionId;

    @Nullable
    public static Activity getActivity(@NonNull Context context) {
        // Walks wrapper chains down to an Activity; an Application context ends the search early
        // with null.
        if (context instanceof Activity) {
            return (Activity)context;
        } else if (context instanceof Application) {
            return null;
        } else if (context instanceof ContextWrapper) {
            return getActivity (((ContextWrapper)context).getBaseContext());
        }
        return null;
    }

    @Nullable
    public static Activity getActivity(View view) {
        Context context=view.getContext();

        if(context==null) return null;

        return getActivity(context);
    }

    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String action, @Nullable String param, @Nullable IBridgeCallback iBridgeCallback) {
        initTraceManager(JdSdk.getInstance().getApplicationContext());
        if(isInit){
            JDPayTraceManager.getSession(mSessionId)
                    .development()
                    .put("params",param)
                    .put("action",action)
                    .setForceUpload(true)
                    .i(JDPayTraceManager.JDPAY_ALIPAY_BRIDGE_ENTRY);
        }

        if(iBridgeCallback == null){
            if (isInit) {
                JDPayTraceManager.getSession(mSessionId)
                        .development()
                        .e(JDPayTraceManager.JDPAY_ALIPAY_BRIDGE_RESULT_ERROR_CALLBACK);
            }
            return false;
        }

        iBridgeCallback.onError("特价版暂不支持支付宝支付，请前往京东APP进行支付");
        return false;
    }

    @Override
    public void destroy() {
    }

    /**
     * Returns early after the first setup; JDPayTraceManager.init also ignores repeat calls once
     * its helper exists.
     */
    private void initTraceManager(Context context){
        if(isInit){
            return;
        }
        JDPayTraceManager.init(context,null,traceName,traceVersion);
        mSessionId = JDPayTraceManager.createSessionId(UserUtil.getWJLoginHelper().getA2(), AppHelper.getPlatformCode(context));
        isInit = true;
    }
}
