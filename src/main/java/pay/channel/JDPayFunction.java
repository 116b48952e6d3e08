/*
 * Starts a payment through one channel, either by opening a transfer web page or by handing a
 * Bundle to the IJDPay SDK supplied by DependInitializer. pay() gives a non-empty xjkTransferUrl
 * priority; otherwise it needs both appId and sdkParam and uses PayChannelChecker on payType to
 * pick one of three static launchers. Each launcher fills a Bundle with string keys the SDK reads,
 * differing mainly in the JDPAY_ENTRANCE_VERIFY value and the doPay overload used. In this class
 * every failure path (no activity, no SDK, invalid params, exception) ends in
 * sendBlockStartSdkEvent, so the cashier is told the SDK did not start.
 */
package pay.channel;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.sylanix.PayHelper;
import app.aura.config.CashierHelper;
import app.aura.config.MtaBridge;
import cashier.broadcast.CashierEventSender;
import cashier.finishlimit.PayChannelChecker;
import pay.params.PayApiParam;
import jma.util.MivaRen;
import pay.core.PayFunction;
import pay.core.PayRequest;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay.IJDPay;
import com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay.JDPayApiKey;
import com.jd.lib.cashier.sdk.core.constants.CashierKey;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;

/**
 * 京东支付通道：有跳转链接时直接跳转，否则按支付类型调起京东支付 SDK。
 */
public final class JDPayFunction extends PayFunction implements JDPayApiKey, CashierKey {

    /**
     * Entry point for this channel; the launchers it calls return nothing, so any outcome is
     * reported through CashierEventSender or the SDK itself.
     */
    @Override
    public final void pay(FragmentActivity activity, PayRequest request) {
        // Callers must pass a PayApiParam; the cast sits before the try, so a request of another
        // type is not caught by the handler below.
        PayApiParam param = (PayApiParam) request;
        try {
            // A transfer URL wins over the SDK route, and the return below skips the
            // appId/sdkParam check, so a request carrying only the URL still succeeds.
            if (!TextUtils.isEmpty(param.xjkTransferUrl)) {
                if (activity != null) {
                    //有跳转链接时直接跳转
                    CashierJumpUtil.routeToWeb(activity, param.xjkTransferUrl);
                } else {
                    CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
                }
                return;

            }
            // TextUtils.isEmpty treats null and "" alike, so both fields must hold text before any
            // launcher runs.
            if (!TextUtils.isEmpty(param.appId) && !TextUtils.isEmpty(param.sdkParam)) {
                // The order matters: AA split is checked first, then friend AA split, and every
                // other payType falls through to the standard counter.
                if (PayChannelChecker.isJDAAPay(param.payType)) {
                    doAAPay(activity, param);
                } else if (PayChannelChecker.isJDAAFriendPay(param.payType)) {
                    doAAFriendPay(activity, param);
                } else {
                    doJDPay(activity, param);
                }
            } else {
                // Both reports are sent before the block event, so the cashier logs why the SDK
                // was not started.
                CashierHelper.reportPayApiParamInvalid(activity, param.payType);
                CashierHelper.reportParamInvalid(activity, param.orderId, param.businessType, param.payType);
                CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The launchers catch their own SDK errors, but calls outside their try blocks
            // (getJDPay, getCodeSource) and the routeToWeb call can still throw and land here.
            CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
        }
    }

    /**
     * 调起京东支付收银台
     */
    public static void doJDPay(FragmentActivity activity, PayApiParam payParam) {
        // Opens the standard counter with JDPAY_ENTRANCE_VERIFY JDPAY_COUNTER_V4; a null activity
        // skips all work and only sends the block event.
        if (activity != null) {
            IJDPay iJdPay = DependInitializer.getJDPay();
            Bundle bundle = new Bundle();
            bundle.putString("PAY_PARAM", payParam.sdkParam);
            bundle.putString("APP_ID", payParam.appId);
            bundle.putString("JDPAY_ENTRANCE_VERIFY", "JDPAY_COUNTER_V4");
            // jdPayChannel and the code source are passed even when empty, unlike extendInfo
            // below.
            bundle.putString("JDPAY_CHANNEL_TYPE", payParam.jdPayChannel);
            bundle.putString("JDPAY_CODE_SOURCE", PayHelper.getCodeSource());

            // Only fast-pay types get the extra JDPAY_SCENE key; other payTypes leave it unset.
            if(PayChannelChecker.isJDFastPay(payParam.payType)){
                bundle.putString("JDPAY_SCENE","JDPAY_FAST_PAYMENT");
            }

            try {
                bundle.putBoolean("JDPAY_TOAST_PRINT", false);
                // extendInfo is added only when non-empty, so the SDK sees no key at all rather
                // than an empty value.
                if (!TextUtils.isEmpty(payParam.extendInfo)){
                    bundle.putString("JDPAY_EXTEND_INFO",payParam.extendInfo);
                }
                // When DependInitializer supplies no IJDPay the payment cannot start, so the block
                // event is sent instead of throwing.
                if (iJdPay != null) {
                    iJdPay.doPay(activity, bundle);
                } else {
                    CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
                }
            } catch (Exception e) {
                // Logs, reports with this method's label, then sends the block event so the
                // cashier is not left waiting.
                MtaBridge.logError("JDPayApi", "get sessionKey from jd pay in exception-->" + e.getMessage());
                MivaRen.reportException("PayChannelFunction", "PayChannelException", "JDPayApi.doJDPayBySdkApi()", e.getMessage());
                CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
            }
        } else {
            CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
        }
    }

    /**
     * 调起京东支付 AA 分摊支付
     */
    public static void doAAPay(FragmentActivity activity, PayApiParam payParam) {
        // Opens the AA split flow: ACCOUNT_MODE Native and entrance JDPAY_AA_SPLIT, with no
        // channel type, extendInfo or toast keys, and the three-argument doPay.
        if (activity != null) {
            String source = null;
            if (TextUtils.equals("1", source)) {
                doAAFriendPay(activity, payParam);
            } else {
                IJDPay iJdPay = DependInitializer.getJDPay();
                Bundle bundle = new Bundle();
                bundle.putString("PAY_PARAM", payParam.sdkParam);
                bundle.putString("APP_ID", payParam.appId);
                bundle.putString("ACCOUNT_MODE", "Native");
                bundle.putString("JDPAY_CODE_SOURCE", PayHelper.getCodeSource());
                bundle.putString("JDPAY_ENTRANCE_VERIFY", "JDPAY_AA_SPLIT");

                try {
                    // These debug lines echo the bundle contents; any key change above should be
                    // mirrored here to keep the logs useful.
                    MtaBridge.logDebug("JDPayApi", "APP_ID--->" + payParam.appId);
                    MtaBridge.logDebug("JDPayApi", "PAY_PARAM--->" + payParam.sdkParam);
                    MtaBridge.logDebug("JDPayApi", "ACCOUNT_MODE--->Native");
                    MtaBridge.logDebug("JDPayApi", "JDPAY_CODE_SOURCE--->0");
                    MtaBridge.logDebug("JDPayApi", "JDPAY_ENTRANCE_VERIFY--->JDPAY_AA_SPLIT");

                    if (iJdPay != null) {
                        // Passes 4096 as the extra int; the friend flow passes 4097, so the two
                        // calls must not be swapped.
                        iJdPay.doPay(activity, bundle, 4096);
                    } else {
                        CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
                    }
                } catch (Exception e) {
                    MtaBridge.logError("JDPayApi", "get sessionKey from jd pay in exception-->" + e.getMessage());
                    MivaRen.reportException("PayChannelFunction", "PayChannelException", "JDPayApi.doAAPayBySdkApi()", e.getMessage());
                    CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
                }
            }
        } else {
            CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
        }
    }

    /**
     * 调起京东支付好友 AA 分摊支付
     */
    public static void doAAFriendPay(FragmentActivity activity, PayApiParam payParam) {
        // Same bundle as doAAPay except JDPAY_ENTRANCE_VERIFY is JDPAY_AA_FRIEND_SPLIT; pay() also
        // calls it directly when isJDAAFriendPay matches.
        if (activity != null) {
            IJDPay iJdPay = DependInitializer.getJDPay();
            Bundle bundle = new Bundle();
            bundle.putString("PAY_PARAM", payParam.sdkParam);
            bundle.putString("APP_ID", payParam.appId);
            bundle.putString("ACCOUNT_MODE", "Native");
            bundle.putString("JDPAY_CODE_SOURCE", PayHelper.getCodeSource());
            bundle.putString("JDPAY_ENTRANCE_VERIFY", "JDPAY_AA_FRIEND_SPLIT");

            try {
                MtaBridge.logDebug("JDPayApi", "APP_ID--->" + payParam.appId);
                MtaBridge.logDebug("JDPayApi", "PAY_PARAM--->" + payParam.sdkParam);
                MtaBridge.logDebug("JDPayApi", "ACCOUNT_MODE--->Native");
                MtaBridge.logDebug("JDPayApi", "JDPAY_CODE_SOURCE--->0");
                MtaBridge.logDebug("JDPayApi", "JDPAY_ENTRANCE_VERIFY--->JDPAY_AA_FRIEND_SPLIT");

                if (iJdPay != null) {
                    // 4097 here versus 4096 in doAAPay is the only difference in the doPay call
                    // between the two split flows.
                    iJdPay.doPay(activity, bundle, 4097);
                } else {
                    CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
                }
            } catch (Exception e) {
                MtaBridge.logError("JDPayApi", "get sessionKey from jd pay in exception-->" + e.getMessage());
                MivaRen.reportException("PayChannelFunction", "PayChannelException", "JDPayApi.doAAFriendPayBySdkApi()", e.getMessage());
                CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
            }
        } else {
            CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
        }
    }

}
