/*
 * Buttons of the friend-pay dialog. The left button retries the pay request when the activity is
 * alive and always sends a click event. The right button sends a close event and removes all
 * cashier tasks. Both fill the shared CashierPayMta params with the app id and send them as JSON
 * through CashierMtaHelper.
 */
package cashier.popup;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager;
import com.jd.lib.cashier.sdk.common.dialog.interfaces.SecureExceptionDialogCallback;
import com.jd.lib.cashier.sdk.pay.mta.CashierPayMta;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;

import event.EventParams;
import util.ActivityUtil;
import util.JsonUtil;
import cashier.report2.CashierMtaHelper;
import supplier.PayViewModel;

import org.jetbrains.annotations.Nullable;

/**
 * 白条好友代付弹框回调：继续支付、关闭，并上报点击
 */
public final class PayToastCallback implements SecureExceptionDialogCallback {
    public final PopDialogObserver owner;
    public PayToastCallback(PopDialogObserver owner) { this.owner = owner; }

    @Override
    public final void onLeftBtnListener(@Nullable String opCode, @Nullable String data) {
        // 继续支付-回调
        if (ActivityUtil.isActivityAlive(owner.activity)) {
            PayViewModel viewModel = (PayViewModel) new ViewModelProvider(owner.activity).get(PayViewModel.class);
            // Uses the same request source tag as the login retry path.
            viewModel.doCashierPayRequest(owner.activity, "onShowExceptionDialog");
        }
        // 异常弹框-继续支付-上报
        CashierPayMta mta = CashierPayMta.getInstance();
        // The click is reported whether or not the activity was alive for the retry.
        CashierPayActivity activity = owner.activity;
        EventParams params = mta.params;
        // params belongs to the Mta singleton, so it is cleared first. Otherwise keys from an
        // earlier event, such as the orderid set by PopDialogObserver, would be sent again.
        params.clear();
        String appId = CashierPayMta.getAppId(activity);
        // appid is added only when it is non-empty, so params may stay empty.
        if (!TextUtils.isEmpty(appId)) {
            params.put("appid", appId);
        }
        CashierMtaHelper.sendSpmClick(activity, "JDCashierNew_BaiTiao_FriendPayToastCnt", JsonUtil.toJson(params),
                "a0003.b000011.c00000261.cnt");
    }

    @Override
    public final void onRightBtnListener(@Nullable String opCode, @Nullable String data) {
        // 异常弹框-关闭-上报
        CashierPayMta mta = CashierPayMta.getInstance();
        CashierPayActivity activity = owner.activity;
        EventParams params = mta.params;
        // Cleared for the same reason as in the left button.
        params.clear();
        String appId = CashierPayMta.getAppId(activity);
        if (!TextUtils.isEmpty(appId)) {
            params.put("appid", appId);
        }
        // Close event, with page ids that match the click event except for the .close ending.
        CashierMtaHelper.sendSpmClick(activity, "JDCashierNew_BaiTiao_FriendPayToastClose", JsonUtil.toJson(params),
                "a0003.b000011.c00000261.close");
        // 关闭弹框后清空整个收银台栈
        PayTaskStackManager.removeAllCashierTask();
    }
}
