/*
 * Sends a request down one of two paths chosen once by the constructor's int: 0 opens the counter
 * through IJDPay after a WeChat payment has failed, and any other value starts a WeChat payment
 * through IWXPay. The WeChat path first broadcasts reset_querying_status_action to clear the
 * querying state, then passes six signed fields and a WxPayResultListener that receives the result
 * later. On invalid params or a thrown exception the type-0 path only reports or logs and sends no
 * block event; the WeChat path sends one on any failure.
 */
package pay.channel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.sylanix.PayHelper;
import app.aura.config.CashierHelper;
import app.aura.config.MtaBridge;
import cashier.broadcast.CashierEventSender;
import jma.util.MivaRen;
import pay.WxPayResultListener;
import pay.params.PayApiParam;
import pay.core.PayFunction;
import pay.core.PayRequest;
import pay.wxpay.WXPayParam;
import cashier.util.ActivityUtil;
import util.JsonUtil;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.log.ILog;
import com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay.IJDPay;
import com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay.JDPayApiKey;
import com.jd.cashier.app.jdlibcutter.protocol.pay.wxpay.IWXPay;
import com.jd.cashier.app.jdlibcutter.protocol.pay.wxpay.WXPayApiKey;
import com.jd.lib.cashier.sdk.core.constants.CashierKey;
import com.jd.libs.xwin.interfaces.plugin.TnDataOperator;

/**
 * 按 payType 分发：0 为微信支付失败后调起京东支付，其余调起微信支付。
 */
public final class JDPayWXFailedFunction extends PayFunction implements JDPayApiKey, CashierKey, WXPayApiKey {

    /**
     * Fixed for the instance's lifetime; separate from the payType field inside PayApiParam, which
     * is only used for reporting here.
     */
    public final int payType;

    public JDPayWXFailedFunction(int type) {
        super();
        this.payType = type;
    }

    @Override
    public final void pay(FragmentActivity activity, PayRequest request) {
        switch (payType) {
            case 0:
                // Case 0 needs a PayApiParam; this cast sits outside the try, so a wrong request
                // type is not caught.
                PayApiParam param = (PayApiParam) request;
                try {
                    MtaBridge.logDebug("JDPayOnWXPayFailedApi", "the jd pay param is:");
                    // Logs the whole param via toString, so its output depends on PayApiParam's
                    // own toString.
                    MtaBridge.logDebug("JDPayOnWXPayFailedApi", param.toString());
                    if (!TextUtils.isEmpty(param.appId) && !TextUtils.isEmpty(param.sdkParam)) {
                        doJDPayOnWXPayFailed(activity, param);
                    } else {
                        CashierHelper.reportPayApiParamInvalid(activity, param.payType);
                        CashierHelper.reportParamInvalid(activity, param.orderId, param.businessType, param.payType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Every non-zero value, negatives included, takes the WeChat path.
                wxPay(activity, request);
        }
    }

    private void wxPay(FragmentActivity activity, PayRequest request) {
        // Any non-zero payType needs a WXPayParam; this cast is also outside the try.
        WXPayParam param = (WXPayParam) request;
        try {
            ILog iLog = DependInitializer.getLog();
            if (iLog != null) {
                iLog.d("WXPay", JsonUtil.toJson(param));
            }
            IWXPay iwxPay = DependInitializer.getWXPay();

            // The activity must pass ActivityUtil.isValid and an IWXPay must exist; otherwise
            // nothing is broadcast and the block event is sent.
            if (ActivityUtil.isValid(activity) && iwxPay != null) {
                //清空查询中状态
                CashierEventSender sender = CashierEventSender.getInstance();
                // Locks the shared sender singleton so this broadcast runs serially with any other
                // code that locks the same instance.
                synchronized (sender) {
                    Intent intent = new Intent();
                    // Receivers match on this exact action string, so it must not change on one
                    // side only.
                    intent.setAction("reset_querying_status_action");
                    sender.sendBroadcast(activity, intent);
                }
                //调起微信支付
                Bundle bundle = new Bundle();
                bundle.putString("wxPaySign", param.sign);
                bundle.putString("wxPayNonceStr", param.nonceStr);
                bundle.putString("wxPayPrepayId", param.prepayId);
                bundle.putString("wxPayTimeStamp", param.timeStamp);
                bundle.putString("wxPayPartnerId", param.partnerId);
                bundle.putString("wxPayPackageValue", param.packageValue);
                // The result arrives later through the listener, which holds the activity and
                // param for handling it.
                iwxPay.doWXPay(bundle, new WxPayResultListener(activity, param));
            } else {
                CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
            }
        } catch (Exception e) {
            ILog iLog = DependInitializer.getLog();
            if (iLog != null) {
                iLog.e("WXPay", JsonUtil.toJson(e));
            }
            CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
        }
    }

    /**
     * 微信支付失败后调起京东支付收银台
     * @param activity 当前页面
     * @param param 支付参数
     */
    public static void doJDPayOnWXPayFailed(FragmentActivity activity, PayApiParam param) {
        // A null activity or missing IJDPay makes this a silent no-op; no block event is sent on
        // either path.
        if (activity != null) {
            IJDPay iJdPay = DependInitializer.getJDPay();
            // TnDataOperator.makeBundle seeds the bundle with the JDPAY_ENTRANCE_VERIFY pair,
            // JDPAY_COUNTER, before the other keys are added.
            Bundle bundle = TnDataOperator.makeBundle("JDPAY_ENTRANCE_VERIFY", "JDPAY_COUNTER");
            bundle.putString("APP_ID", param.appId);
            bundle.putString("PAY_PARAM", param.sdkParam);
            bundle.putString("ACCOUNT_MODE", "Native");
            bundle.putString("JDPAY_CODE_SOURCE", PayHelper.getCodeSource());
            bundle.putBoolean("JDPAY_TOAST_PRINT", false);
            if (!TextUtils.isEmpty(param.extendInfo)){
                bundle.putString("JDPAY_EXTEND_INFO",param.extendInfo);
            }
            // This scene marks the counter as opened after a WeChat failure, unlike doJDPay, which
            // sets a scene only for fast pay.
            bundle.putString("JDPAY_SCENE", "THIRD_PAY_FAIL_WE_CHAT");
            if (iJdPay != null) {
                try {
                    // Passes 40 as the extra int, which differs from the values the split flows in
                    // JDPayFunction use.
                    iJdPay.doPay(activity, bundle, 40);
                } catch (Exception e) {
                    // Only reports the failure; the user gets no block event from this path.
                    MivaRen.reportException("PayChannelFunction", "PayChannelException", "JDPayOnWXPayFailedApi.doJDPayOnWXPayFailed()", e.getMessage());
                }
            }
        }
    }
}
