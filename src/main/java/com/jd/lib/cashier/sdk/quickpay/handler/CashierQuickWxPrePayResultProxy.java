/*
 * Handles local broadcasts about WX pay and WX auto-pay for the quick-pay screen, and maps each
 * one to a cashier step. A pay result with code 0 starts a pay-result query, code -101 may trigger
 * a retry through handleWxPayRetry, and every nonzero code is reported through WxPayLauncher; an
 * invalid-pay broadcast gets the same retry and reporting. Auto-pay degrade and success broadcasts
 * either reopen the cashier, post an event to the view model's repository LiveData, or exit.
 * handleWxPayRetry writes and getPayChannel reads the activity's CashierState. onDestroy needs
 * activity still set, because it takes the application context from it to unregister.
 */
package com.jd.lib.cashier.sdk.quickpay.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.i;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.aura.config.MtaBridge;

import com.jd.cashier.app.jdlibcutter.protocol.pay.wxpay.WXPayApiKey;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.jd.lib.cashier.sdk.quickpay.bean.WXAutoPayServiceConfig;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

import app.cashier.jump.CashierJumpUtil2;

import state.CashierState;

import viewmodel.CashierPayViewModel;

import wxpay.WxPayLauncher;

import pay.model.PayResultEvent2;

import jma.util.MivaRen;

import util.ActivityUtil;

public class CashierQuickWxPrePayResultProxy extends BroadcastReceiver implements IDestroy, WXPayApiKey {
    public CashierQuickPayActivity activity;

    public boolean active;

    /**
     * Returns an empty string when the activity is no longer valid, so reports still go out with a
     * blank channel.
     */
    public final String getPayChannel() {
        String payChannel = "";
        if (ActivityUtil.isActivityValid(activity)) {
            CashierPayViewModel viewModel = (CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class);
            payChannel = ((CashierState) viewModel.getState()).payChannel;
        }

        return payChannel;
    }

    /**
     * Retries only when the state holds a non-empty wxPayRetryUrl and the intent's errCode is
     * -101. A missing errCode reads as 10, so, for example, an invalid-pay broadcast without that
     * extra never retries.
     */
    public final void handleWxPayRetry(Intent intent) {
        if (!ActivityUtil.isActivityValid(activity) || intent == null) {
            return;
        }

        int errCode = intent.getIntExtra("errCode", 10);
        CashierPayViewModel viewModel = (CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class);

        String retryUrl = ((CashierState) viewModel.getState()).wxPayRetryUrl;
        if (!TextUtils.isEmpty(retryUrl) && -101 == errCode) {
            //调用微信返回-101，cashierState中保存参数，作为重新拉起微信支付的标记
            ((CashierState) viewModel.getState()).isWxPaying = false;
            ((CashierState) viewModel.getState()).isWxPayRetry = true;
            CashierJumpUtil.routeByUrl(activity, retryUrl);
        }
    }

    @Override
    public final void onDestroy() {
        this.active = false;
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(CashierQuickWxPrePayResultProxy.this);
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("com.jd.wxPayResult".equals(intent.getAction())) {
                // A missing errCode defaults to 10, which matches no case and is reported by the
                // default branch with 10_7_0.
                int errCode = intent.getIntExtra("errCode", 10);
                String errStr = intent.getStringExtra("errStr");
                MtaBridge.logDebug("CashierQuickWxPayResultProxy", "errCode from wx pay sdk" + errCode);
                switch (errCode) {
                    // Code 0 is not treated as final. The navigator is asked to query the pay
                    // result with argument "2", and this step is skipped if the activity is gone.
                    case 0:
                        if (ActivityUtil.isActivityValid(activity)) {
                            CashierPayViewModel viewModel = (CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class);
                            viewModel.getNavigator().queryPayResult(activity, "2");
                        }
                        break;
                    // The retry URL is tried before the two result reports, which use 10_6_0 as in
                    // the -1 branch.
                    case -101: {
                        handleWxPayRetry(intent);
                        WxPayLauncher.reportWxPayResult(activity, errCode, errStr);
                        WxPayLauncher.reportPayResult(activity, getPayChannel(), errStr, i.c(errCode, ""), "10_6_0");
                    }
                    break;
                    // Besides the two result reports, -1 also raises an exception report that
                    // names the code.
                    case -1: {
                        WxPayLauncher.reportPayResult(activity, getPayChannel(), errStr, i.c(errCode, ""), "10_6_0");
                        WxPayLauncher.reportWxPayResult(activity, errCode, errStr);
                        MivaRen.reportException("WXPayResultFunction", "PayResultException", "WXPayResultProxy.onHandWXPayResult()", "errCode = " + errCode);
                    }
                    break;
                    default:
                        WxPayLauncher.reportPayResult(activity, getPayChannel(), errStr, i.c(errCode, ""), "10_7_0");
                        WxPayLauncher.reportWxPayResult(activity, errCode, errStr);
                        break;
                }
            } else if (TextUtils.equals(intent.getAction(), "com.jd.wx.auto.pay.degrade.action")) {
                Bundle bundle = intent.getExtras();
                // Missing extras exit the cashier. This check comes before the activity-validity
                // check, so it runs regardless of that check.
                if (bundle == null) {
                    CashierJumpUtil.exitCashier(activity);
                    return;
                }
                if (!ActivityUtil.isActivityValid(activity)) {
                    return;
                }

                // A degrade value of "1" reopens the cashier with the quick-pay failure text. Any
                // other value, including a missing key, exits.
                if (TextUtils.equals(bundle.getString("wx_auto_pay_degrade_key"), "1")) {
                    if (ActivityUtil.isActivityValid(activity) && ActivityUtil.isActivityValid(activity)) {
                        {
                            String message = activity.getString(R.string.JDBC_quick_pay_failure);
                            CashierJumpUtil2.jumpToCashierWithMessage(activity, message);
                        }
                    }
                } else {
                    CashierJumpUtil.exitCashier(activity);
                }
            } else if (TextUtils.equals(intent.getAction(), "com.jd.pre.pay.wx.auto.pay.suc.action")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    CashierJumpUtil.exitCashier(activity);
                    return;
                }
                if (!ActivityUtil.isActivityValid(activity)) {
                    return;
                }

                {
                    // The parcelable config is wrapped in a PayResultEvent2 with resultType "4".
                    // postValue delivers it to observers on the main thread, and if several posts
                    // land before that runs, only the last is seen. Without a config the cashier
                    // exits.
                    WXAutoPayServiceConfig wxAutoPayServiceConfig = bundle.getParcelable("wx_auto_pay_suc_msg_key");
                    if (wxAutoPayServiceConfig != null) {
                        MutableLiveData<PayResultEvent2> payResultData = ((CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class)).getPayRepository();
                        PayResultEvent2 payResultEvent = new PayResultEvent2();
                        payResultEvent.wxAutoPayServiceConfig = wxAutoPayServiceConfig;
                        payResultEvent.resultType = "4";
                        payResultData.postValue(payResultEvent);
                    } else {
                        CashierJumpUtil.exitCashier(activity);
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "com.jd.wxPay.invalid.action")) {
                int errCode = intent.getIntExtra("errCode", 10);
                String errStr = intent.getStringExtra("errStr");

                // Same handling as the -101 case above, but the retry only happens if this intent
                // itself carries errCode -101.
                handleWxPayRetry(intent);
                WxPayLauncher.reportWxPayResult(activity, errCode, errStr);
                WxPayLauncher.reportPayResult(activity, getPayChannel(), errStr, i.c(errCode, ""), "10_6_0");
            }
        }
    }
}
