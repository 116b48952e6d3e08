/*
 * Tracks XJK pay-status broadcasts for one order. When a later status-query broadcast arrives
 * after a success was recorded, it sends the user back to the cashier if the state still marks an
 * XJK pull. A broadcast carrying a data JSON is parsed and its status stored by code; a broadcast
 * with only queryOrderPayStatus consumes a stored success. orderId must be set before data
 * broadcasts arrive, and onDestroy needs activity still set to unregister.
 */
package com.jd.lib.cashier.sdk.quickpay.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.cashier.app.jdlibcutter.protocol.pay.jdpay.JDPayApiKey;
import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.core.lifecycle.IResume;
import com.jd.lib.cashier.sdk.pay.bean.XJKPayStatusEvent;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

import viewmodel.CashierPayViewModel;

import state.CashierState;

import app.cashier.jump.CashierJumpUtil2;

import util.JsonUtil;
import util.ActivityUtil;

public class CashierQuickXJKPayResultProxy extends BroadcastReceiver implements JDPayApiKey, IResume, IDestroy {
    public CashierQuickPayActivity activity;

    public boolean active;

    /**
     * Compared with the event's orderId through TextUtils.equals, so while it is null only events
     * without an orderId match.
     */
    public String orderId;
    public String successStatus;
    public String processingStatus;
    public String failedStatus;
    public String finalStatus;

    /**
     * Jumps only when payChannel is exactly "XJK" and pullXjkPay is true; otherwise it does
     * nothing.
     */
    public final void checkXjkPayResult() {
        if (!ActivityUtil.isActivityValid(activity)) {
            return;
        }

        CashierPayViewModel viewModel = (CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class);
        if (TextUtils.equals("XJK", ((CashierState) viewModel.getState()).payChannel) && ((CashierState) viewModel.getState()).pullXjkPay) {
            CashierJumpUtil2.jumpToCashier(activity);
        }
    }

    @Override
    public final void onDestroy() {
        active = false;
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(CashierQuickXJKPayResultProxy.this);
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), "com.jd.xjk.pay.result")) {
            String xjkPayData = intent.getStringExtra("data");
            String queryOrderPayStatus = intent.getStringExtra("queryOrderPayStatus");

            // data takes priority, so queryOrderPayStatus in the same intent is then ignored.
            // Statuses other than "0" to "4" are dropped.
            if (!TextUtils.isEmpty(xjkPayData)) {
                XJKPayStatusEvent payStatus = JsonUtil.parseObject(xjkPayData, XJKPayStatusEvent.class);
                if (payStatus != null && TextUtils.equals(payStatus.orderId, orderId)) {
                    if (TextUtils.equals(payStatus.xjkPayStatus, "0")) {
                        successStatus = payStatus.xjkPayStatus;
                    } else if (TextUtils.equals(payStatus.xjkPayStatus, "1")) {
                        processingStatus = payStatus.xjkPayStatus;
                    } else if (TextUtils.equals(payStatus.xjkPayStatus, "2")) {
                        failedStatus = payStatus.xjkPayStatus;
                    } else if (TextUtils.equals("3", payStatus.xjkPayStatus) || TextUtils.equals("4", payStatus.xjkPayStatus)) {
                        finalStatus = payStatus.xjkPayStatus;
                    }
                }
            } else if (!TextUtils.isEmpty(queryOrderPayStatus)) {
                // The stored success is cleared before the check, so it fires at most once. For
                // example, data with status "0" for this order followed by one query broadcast
                // calls checkXjkPayResult once, and a second query does nothing.
                if (!TextUtils.isEmpty(successStatus)) {
                    successStatus = "";
                    checkXjkPayResult();
                }
            }
        }
    }
}
