/*
 * Handles local broadcasts for the quick-pay screen and decides what happens after a failed
 * pay-result query or a blocked SDK start. For a query failure, onReceive reads the extras and
 * picks one outcome by precedence: a server-configured dialog, then a toast with a route, then a
 * plain failure message through showPayFailure. For a blocked start, the activity's CashierState
 * chooses between reopening the cashier with failure text and leaving it. onDestroy needs activity
 * still set, because it takes the application context from it to unregister from
 * LocalBroadcastManager before clearing the reference.
 */
package com.jd.lib.cashier.sdk.quickpay.handler;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager;
import com.jd.cashier.app.jdlibcutter.protocol.ui.dialog.IDialog;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.CashierToastInfo;
import com.jd.lib.cashier.sdk.core.paychannel.eventbus.PayResultEvent;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;
import com.weltetia.app.mall.utils.AuraHelper;

import app.cashier.dialog.CancelButtonClickListener;
import app.cashier.dialog.ConfirmButtonClickListener;

import app.bridge.CashierReporter;

import app.cashier.jump.CashierJumpUtil2;
import state.CashierState;
import viewmodel.CashierPayViewModel;

import util.ActivityUtil;

public class CashierQuickPayResultCommonProxy extends BroadcastReceiver implements IDestroy, PayResultEvent {
    public CashierQuickPayActivity activity;

    public boolean active;

    /**
     * When message is null or empty, the quick-pay failure string resource is used, so callers
     * pass an empty string to get the default text. Nothing happens once the activity is no longer
     * valid.
     */
    public final void showPayFailure(String message) {
        if (!ActivityUtil.isActivityValid(activity)) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.JDBC_quick_pay_failure);
        }
        CashierJumpUtil2.jumpToCashierWithMessage(activity, message);
    }

    @Override
    public final void onDestroy() {
        this.active = false;
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(CashierQuickPayResultCommonProxy.this);
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && TextUtils.equals(intent.getAction(), "com.jd.query.pay.api.fail.action")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (!ActivityUtil.isActivityValid(activity)) {
                    return;
                }

                String message = bundle.getString("query_pay_api_fail_msg_key");
                CashierCommonPopConfig popConfig = (CashierCommonPopConfig)bundle.getSerializable("query_pay_api_fail_common_pop_key");
                CashierToastInfo toastInfo = (CashierToastInfo) bundle.getSerializable("query_pay_api_fail_toast_message_exception_key");

                // If canDialogShow is true, toastInfo and message are ignored, even when no dialog
                // can actually be built below.
                if (popConfig != null && popConfig.canDialogShow()) {
                    CashierReporter reporter = new CashierReporter();
                    // With both button texts empty, no dialog is built and the quick-pay task is
                    // removed from the stack instead.
                    if (activity == null
                            || TextUtils.isEmpty(popConfig.cancelBtn) && TextUtils.isEmpty(popConfig.confirmBtn)) {
                        PayTaskStackManager.removeCashierQuickPayTask();
                        return;
                    }
                    // The dialog factory may be absent. If getDialog returns null, no dialog
                    // appears and, unlike the empty-button case, the task stays on the stack.
                    IDialog dialogFactory = DependInitializer.getDialog();
                    Dialog dialog;
                    if (dialogFactory != null) {
                        dialog = dialogFactory.createJdDialogWithStyle9(activity, popConfig.title, popConfig.message, null, popConfig.cancelBtn, popConfig.confirmBtn);
                    } else {
                        dialog = null;
                    }
                    if (dialog != null) {
                        dialog.setCancelable(popConfig.cancelable);
                        // Both listeners share one CashierReporter and receive the dialog,
                        // activity and popConfig. Each factory lookup is null-checked on its own,
                        // so a missing factory leaves that button without a handler.
                        CancelButtonClickListener cancelListener = new CancelButtonClickListener(dialog, activity, popConfig, reporter);
                        IDialog leftDialogFactory = DependInitializer.getDialog();
                        if (leftDialogFactory != null) {
                            leftDialogFactory.setOnLeftButtonClickListener(dialog, cancelListener);
                        }
                        ConfirmButtonClickListener confirmListener = new ConfirmButtonClickListener(dialog, activity, popConfig, reporter);
                        IDialog rightDialogFactory = DependInitializer.getDialog();
                        if (rightDialogFactory != null) {
                            rightDialogFactory.setOnRightButtonClickListener(dialog, confirmListener);
                        }
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                } else if (toastInfo != null) {
                    if (!ActivityUtil.isActivityValid(activity)) {
                        return;
                    }
                    // 把后台返回的内容toast出来，并且跳转到我的订单/重定向至用户指定的url,退出收银台
                    if (TextUtils.equals("1", toastInfo.type) && !TextUtils.isEmpty(toastInfo.url)) {
                        AuraHelper.showToast(toastInfo.message);
                        CashierJumpUtil.routeByUrl(activity, toastInfo.url);
                    } else if (TextUtils.equals("1", toastInfo.type) && TextUtils.isEmpty(toastInfo.url)) {
                        AuraHelper.showToast(toastInfo.message);
                        CashierJumpUtil.jumpToOrderList(activity);
                    } else {
                        CashierJumpUtil2.jumpToCashierWithMessage(activity, toastInfo.message);
                    }
                    // Runs after whichever of the three toast branches ran, so handling toastInfo
                    // always ends the quick-pay task.
                    PayTaskStackManager.removeCashierQuickPayTask();
                } else {
                    showPayFailure(message);
                }
            } else {
                // With no extras at all, the default failure text is shown.
                showPayFailure("");
            }
        } else if (intent != null && TextUtils.equals(intent.getAction(), "block_start_sdk_action")) {
            if (!ActivityUtil.isActivityValid(activity)) {
                return;
            }

            // obtains the activity's pay view model
            CashierPayViewModel viewModel = (CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class);
            if (((CashierState) viewModel.getState()).shouldJumpToCashier()) {
                showPayFailure("");
            } else {
                CashierJumpUtil.exitCashier(activity);
            }
        }
    }
}
