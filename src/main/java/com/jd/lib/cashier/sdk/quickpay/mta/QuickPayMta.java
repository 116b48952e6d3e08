/*
 * Reports a payment result as an exposure event. The order id, payment method code and result
 * status are always included. Session, channel, plan and group fields are added only when the call
 * comes from the quick-pay activity, whose view model state supplies them.
 */
package com.jd.lib.cashier.sdk.quickpay.mta;

import android.content.Context;
import android.text.TextUtils;

import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

import event.EventParams;

import cashier.report2.CashierMtaHelper;

import state.CashierState;

import viewmodel.CashierPayViewModel;

import util.JsonUtil;

public final class QuickPayMta {
    /**
     * 支付结果 上报
     */
    public static void reportPayResult(Context context, String payChannelCode, String result, String orderId, String groupid) {
        EventParams eventParams = new EventParams();
        eventParams.clear();
        eventParams.put("pay_method_code", payChannelCode);
        eventParams.put("orderid", orderId);
        eventParams.put("resultstatus", result);
        // Any other context skips the state lookup, so the event carries just the three base keys.
        if (context instanceof CashierQuickPayActivity) {
            CashierPayViewModel quickPayViewModel = (CashierPayViewModel) androidx.appcompat.view.menu.a_2.a((CashierQuickPayActivity) context, CashierPayViewModel.class);
            CashierState quickPayState = (CashierState) quickPayViewModel.getState();
            eventParams.put("appid", quickPayState.appId);
            eventParams.put("requireUUID", quickPayState.requireUUID);
            eventParams.put("sessionId", quickPayState.sessionId);
            // The channel id and periodization fall back to "" when their holder objects are null,
            // so both keys are always written.
            eventParams.put("pay_method_channelid", quickPayState.channelInfo != null ? (String) quickPayState.channelInfo.value : "");
            eventParams.put("js_periodization", quickPayState.payPlanInfo != null ? quickPayState.payPlanInfo.periodization : "");
            // An empty or null group id is sent as "-100", so this key is never blank in quick-pay
            // events.
            eventParams.put("corwdid", TextUtils.isEmpty(groupid) ? "-100" : groupid);
        }
        CashierMtaHelper.sendExposure(context, "SettleAccounts_Pay_Payresult", 6000, JsonUtil.toJson(eventParams));
    }

    public interface KEY {

    }
}
