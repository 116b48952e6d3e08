/*
 * Reports WeChat pay start and result problems for the cashier pages; every method is static.
 * startPay builds a WxPayRequest from the order id and channel code, fills its monitor values from
 * the page state and reports it as an interrupted-pay exception. reportWxPayResult and
 * reportPayResult send SDK result errors. onPayFailed logs the failed start and sends a
 * block-start event to the page.
 */
package wxpay;

import android.text.TextUtils;

import androidx.appcompat.view.menu.b_2;
import androidx.fragment.app.FragmentActivity;

import base.ViewState;

import app.aura.config.MtaBridge;
import cashier.broadcast.CashierEventSender;
import jma.util.MivaRen;

import pay.core.PayChannel;
import pay.wxpay.WXPayParam;

import com.jd.lib.cashier.sdk.core.paychannel.wxpay.entity.WXPayInterruptedErrorEntity;
import com.jd.lib.cashier.sdk.pay.bean.monitor.PayApiResultExceptionEntity;
import com.jd.lib.cashier.sdk.pay.bean.monitor.PayApiResultExceptionParam;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;

import error.PayAppError;

import supplier.PayViewModel;

import app.json.CashierReporter;

import request.WxPayRequest;

import state.CashierState;

import util.ActivityUtil;

import viewmodel.CashierPayViewModel;

public final class WxPayLauncher {

    /**
     * Does nothing for an invalid activity. The state and page id come from PayViewModel for a
     * CashierPayActivity and from CashierPayViewModel for any other activity, so each page reports
     * its own page id.
     */
    public static void startPay(FragmentActivity activity, WXPayParam payChannel, String orderId) {
        if (ActivityUtil.isValid(activity)) {
            ViewState vs;
            String pageId;
            if (activity instanceof CashierPayActivity) {
                PayViewModel vm = (PayViewModel) b_2.b(activity, PayViewModel.class);
                vs = vm.getState();
                pageId = "10_2";
            }
            else {
                CashierPayViewModel vm = (CashierPayViewModel) b_2.b(activity, CashierPayViewModel.class);
                vs = vm.getState();
                pageId = "10_2_0";
            }

            WxPayRequest wxPayRequest = new WxPayRequest();
            wxPayRequest.orderId = "";
            WXPayInterruptedErrorEntity entity = new WXPayInterruptedErrorEntity();
            wxPayRequest.orderId = orderId;
            wxPayRequest.channelCode = payChannel.channelCode;

            // The exception type label follows the channel code: "WECHATAPP" gives
            // "platPayDollarPay", "weChatPay" gives "platWeChatPay", and any other code, null
            // included, gives "platWXPay".
            CashierReporter.fillMonitorParam(vs, wxPayRequest);
            MivaRen.reportCashierException(activity, wxPayRequest, entity, TextUtils.equals
                (wxPayRequest.channelCode, "WECHATAPP") ? "platPayDollarPay" : TextUtils
                .equals(wxPayRequest.channelCode, "weChatPay") ? "platWeChatPay" : "platWXPay", pageId);
        }
    }

    public static void reportWxPayResult(FragmentActivity activity, int resultCode, String msg) {
        // The WeChat SDK's integer result code is converted by PayAppError.getWXPayEnumCode before
        // reporting; no activity check is made here.
        CashierReporter.reportPayError(activity, PayChannel.WEIXIN, msg, PayAppError.getWXPayEnumCode
            (resultCode), "");
    }

    public static void reportPayResult(FragmentActivity activity, String channelCode, String errorMsg, String errorCode,
        String actionType) {
        if (ActivityUtil.isValid(activity)) {
            // Unlike startPay, this always reads CashierPayViewModel state, whatever the activity
            // type.
            CashierPayViewModel vm = (CashierPayViewModel) b_2.b(activity, CashierPayViewModel.class);
            CashierState cs = (CashierState) vm.getState();
            if (ActivityUtil.isValid(activity)) {
                PayApiResultExceptionParam exceptionParam = new PayApiResultExceptionParam(channelCode);
                PayApiResultExceptionEntity entity = new PayApiResultExceptionEntity("", errorMsg, errorCode);
                CashierReporter.fillMonitorParam(cs, exceptionParam);
                MivaRen.reportCashierException(activity, exceptionParam, entity, "WXPaySdkResult",
                                                  actionType);
            }
        }
    }

    /**
     * WeChat pay could not be started (not installed or not supported): the page is told that the
     * SDK start was blocked, so it leaves its paying state; the code and key are logged.
     */
    public static void onPayFailed(FragmentActivity activity, WXPayParam param, String code) {
        // A null param is logged with an empty key; the block-start event is sent either way.
        MtaBridge.logDebug("WxPayLauncher", "wx pay not started, code=" + code + " key=" + (param != null ? param.key : ""));
        CashierEventSender.getInstance().sendBlockStartSdkEvent(activity);
    }
}
