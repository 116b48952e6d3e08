/*
 * Local broadcast receiver for the cashier pay screen that reacts to two actions. A query-pay-API
 * failure shows a common pop dialog, a secure order-exception dialog with an exposure report, or a
 * toast, in that order of preference. A reset action sets resetQuerying on the PayViewModel state.
 * Every UI step uses the activity cast from resultHandler.presenter, while onDestroy uses the
 * activity field to unregister.
 */
package com.jd.lib.cashier.sdk.pay.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.aura.config.MtaBridge;

import app.cashier6.SecureDialogCallback;

import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.pay.mta.CashierPayMta;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.weltetia.common.feedContainer.FeedListOperate;

import app.cashier.dialog.CashierPopDialogs;
import dialog.ShowToastRunnable;

import supplier.PayViewModel;

import util.ActivityUtil;

public class CashierPayResultDispatcher extends BroadcastReceiver implements IDestroy {

    /**
     * Used only by onDestroy, which reads its application context before any null check, so it
     * must be set before destroy.
     */
    public CashierPayActivity activity;
    /**
     * Cleared in onDestroy; nothing in this class sets it to true.
     */
    public boolean registered;


    /**
     * Its presenter is cast to CashierPayActivity for every dialog, view model lookup and toast;
     * while it is null, broadcasts are logged and then dropped.
     */
    public FeedListOperate resultHandler;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        MtaBridge.logDebug("CashierPayResultHandler", "PayResult.getAction-->" + intent.getAction());
        // Checked after logging, so actions are still logged after onDestroy has cleared the
        // handler.
        if (null == resultHandler) {
            return;
        }
        if(TextUtils.equals(intent.getAction(), "com.jd.query.pay.api.fail.action")){
            Bundle data = intent.getExtras();
            if(null == data){
                return;
            }
            // Skips the broadcast when ActivityUtil rejects the presenter activity, so no dialog
            // or toast is attached to it.
            if(!ActivityUtil.isValid(((CashierPayActivity)resultHandler.presenter))){
                return;
            }
            // 接口失败情况下、返回提示的错误信息：
            String failMsg = data.getString("query_pay_api_fail_msg_key");
            // 普通的错误提示弹窗配置信息：
            CashierCommonPopConfig commonPopConfig =
                    (CashierCommonPopConfig)data.getSerializable("query_pay_api_fail_common_pop_key");
            // 订单异常错误弹窗配置信息：
            CashierCommonPopConfig orderExceptionPopConfig =
                    (CashierCommonPopConfig)data.getSerializable("query_pay_api_fail_pop_order_exception_key");

            // When both configs can show, the common pop wins; the order-exception dialog is tried
            // next, and the toast is the fallback only when neither dialog can show.
            if(null != commonPopConfig && commonPopConfig.canDialogShow()){
                // 显示普通错误提示弹窗：
                CashierPopDialogs.showCommonPopDialog((CashierPayActivity)resultHandler.presenter, commonPopConfig);
            } else if(null != orderExceptionPopConfig && orderExceptionPopConfig.canDialogShow()){
                CashierPayActivity activity = (CashierPayActivity)resultHandler.presenter;
                // A provider scoped to the activity returns that activity's existing PayViewModel,
                // so the dialog callback and the report share its state.
                PayViewModel payViewModel = new ViewModelProvider(
                        activity).get(PayViewModel.class);
                CashierPopDialogs.showSecureExceptionDialog(
                        (CashierPayActivity)resultHandler.presenter,
                        orderExceptionPopConfig,
                        new SecureDialogCallback(resultHandler, payViewModel));
                // Reports the exposure with the order id from the shared state and riskScene as
                // the abnormal order type.
                CashierPayMta.getInstance().reportAbnormalOrderToastExpo(
                        (CashierPayActivity)resultHandler.presenter,
                        payViewModel.getState().orderId, orderExceptionPopConfig.riskScene);
            } else {
                // Toast提示错误信息：
                if(!TextUtils.isEmpty(failMsg)){
                    CashierPayActivity activity = (CashierPayActivity)resultHandler.presenter;
                    if(null != activity && !TextUtils.isEmpty(failMsg)){
                        // Posted with runOnUiThread so the toast is shown on the activity's UI
                        // thread.
                        activity.runOnUiThread(new ShowToastRunnable(activity, failMsg));
                    }
                }
            }
        } else if(TextUtils.equals(intent.getAction(), "reset_querying_status_action")){
            if(!ActivityUtil.isValid(((CashierPayActivity)resultHandler.presenter))){
                return;
            }
            CashierPayActivity activity = (CashierPayActivity)resultHandler.presenter;
            PayViewModel payViewModel = new ViewModelProvider(
                    activity).get(PayViewModel.class);
            // Only raises the flag on the shared state; nothing in this receiver acts on it
            // further.
            payViewModel.getState().resetQuerying = true;

        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters before the handler is destroyed, so no further broadcast reaches a handler
        // that is being torn down.
        registered = false;
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(this);
        if (null != resultHandler) {
            resultHandler.onDestroy();
            resultHandler = null;
        }
        if (null != activity) {
            activity = null;
        }
    }
}
