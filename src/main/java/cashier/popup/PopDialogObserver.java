/*
 * Observes PayDialogEvent values and shows at most one dialog per event, checking the friend-pay,
 * login, risk and common configs in that order. The first three use showSecureExceptionDialog with
 * a callback that holds this observer to reach its activity; friend-pay and risk also send an
 * exposure event. activity is set from outside and set to null in onDestroy.
 */
package cashier.popup;

import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.model.PopBusinessMap;
import com.jd.lib.cashier.sdk.pay.aac.impl.interfaces.ICashierPayShowDialog;
import com.jd.lib.cashier.sdk.pay.mta.CashierPayMta;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;

import app.cashier.dialog.CashierPopDialogs;
import cashier.event.PayDialogEvent;
import event.EventParams;
import cashierutil.ActionGuard;
import util.ActivityUtil;
import util.JsonUtil;
import cashier.report2.CashierMtaHelper;
import cashier.state.PayState;
import supplier.PayViewModel;

/**
 * desc：弹框观察者
 */
public final class PopDialogObserver implements ICashierPayShowDialog, Observer {

    /**
     * The callbacks read this field when a button is pressed, not when they are created, so they
     * see any later change, including null.
     */
    public CashierPayActivity activity;

    @Override
    public final void onChanged(Object o) {
        // The cast assumes the observed source emits only PayDialogEvent; a null value is ignored.
        PayDialogEvent dialogEvent = (PayDialogEvent) o;
        if (dialogEvent == null) {
            return;
        }
        CashierCommonPopConfig popConfig;
        // The order matters: an event with both friend-pay and risk configs shows only the
        // friend-pay dialog.
        if ((popConfig = dialogEvent.friendPayPopConfig) != null) { // 白条好友代付
            if (ActivityUtil.isActivityAlive(activity)) {
                // 白条好友代付-弹框
                CashierPopDialogs.showSecureExceptionDialog(activity, popConfig, new PayToastCallback(this));
                // 白条好友代付-弹框 上报
                CashierPayMta mta = CashierPayMta.getInstance();
                CashierPayActivity reportActivity = activity;
                PopBusinessMap businessMap = popConfig.businessMap;
                // The exposure event needs the business map. Without it the dialog still shows,
                // but nothing is reported.
                if (businessMap != null) {
                    EventParams params = mta.params;
                    // Clears the shared Mta params so keys from an earlier event are not sent
                    // again.
                    params.clear();
                    params.put("orderid", businessMap.orderId);
                    params.put("user_pin", businessMap.user_pin);
                    String appId = CashierPayMta.getAppId(reportActivity);
                    if (!TextUtils.isEmpty(appId)) {
                        params.put("appid", appId);
                    }
                    // Sends orderid, user_pin and, when present, appid as JSON.
                    CashierMtaHelper.sendSpmExposure(1000, reportActivity, "JDCashierNew_BaiTiao_FriendPayToastExpo",
                            JsonUtil.toJson(params), "a0003.b000011.c00000261.toast");
                }
            }
        } else if ((popConfig = dialogEvent.loginPopConfig) != null) { // 登录弹框
            if (ActivityUtil.isActivityAlive(activity)) {
                CashierPopDialogs.showSecureExceptionDialog(activity, popConfig, new LoginRetryCallback(this));
            }
        } else if ((popConfig = dialogEvent.riskPopConfig) != null) { // 风险弹框
            if (ActivityUtil.isActivityAlive(activity)) {
                PayViewModel viewModel = (PayViewModel) new ViewModelProvider(activity)
                        .get(PayViewModel.class);
                // The callback gets this same view model, so its button reports use the same pay
                // info as this exposure.
                CashierPopDialogs.showSecureExceptionDialog(activity, popConfig, new CashierJumpCallback(this, viewModel));
                // The exposure carries the config's riskScene together with the state's payInfo.
                CashierPayMta.getInstance()
                        .reportAbnormalOrderToastExpo(activity, ((PayState) viewModel.getState()).payInfo, popConfig.riskScene);
            }
        } else if ((popConfig = dialogEvent.commonPopConfig) != null) { // 普通弹框
            // Unlike the other branches, the common dialog has no alive check; ActionGuard, keyed
            // on "commonDialog", decides whether it may show.
            if (ActionGuard.cannotRun("" + "commonDialog")) {
                return;
            }
            CashierPopDialogs.showCommonPopDialog(activity, popConfig);
        }
    }

    @Override
    public final void onDestroy() {
        // Drops the activity reference so this observer does not hold it after destruction.
        if (activity != null) {
            activity = null;
        }
    }
}
