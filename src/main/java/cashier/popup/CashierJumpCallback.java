/*
 * Handles the two buttons of the risk dialog that PopDialogObserver shows. Each button reports the
 * click with the pay info from the view model's state, routes the user away, then removes all
 * cashier tasks. The view model's state must be a PayState, or the cast fails.
 */
package cashier.popup;

import android.text.TextUtils;

import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager;
import com.jd.lib.cashier.sdk.common.dialog.interfaces.SecureExceptionDialogCallback;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.jd.lib.cashier.sdk.pay.mta.CashierPayMta;

import cashier.state.PayState;
import supplier.PayViewModel;

import org.jetbrains.annotations.Nullable;

/**
 * 风险弹框回调：上报、跳转并清空支付任务
 */
public final class CashierJumpCallback implements SecureExceptionDialogCallback {
    public final PopDialogObserver owner;
    public final PayViewModel viewModel;

    public CashierJumpCallback(PopDialogObserver owner, PayViewModel viewModel) {
        this.owner = owner;
        this.viewModel = viewModel;
    }

    @Override
    public final void onLeftBtnListener(@Nullable String opCode, @Nullable String data) {
        // The report goes first, while the activity and pay state are still in place, before the
        // task stack is cleared.
        CashierPayMta.getInstance()
                .reportAbnormalOrderToastClose(owner.activity, ((PayState) viewModel.getState()).payInfo);
        // 按弹框返回的链接跳转
        CashierJumpUtil.routeByUrl(owner.activity, data);
        // Comes last, after the report and the routing have both used owner.activity.
        PayTaskStackManager.removeAllCashierTask();
    }

    @Override
    public final void onRightBtnListener(@Nullable String opCode, @Nullable String data) {
        CashierPayMta.getInstance()
                .reportAbnormalOrderToastCheck(owner.activity, ((PayState) viewModel.getState()).payInfo);
        // 有链接时按链接跳转
        if (!TextUtils.isEmpty(data)) {
            CashierJumpUtil.routeByUrl(owner.activity, data);
        } else { // 默认实现：订单列表
            CashierJumpUtil.jumpToOrderList(owner.activity);
        }
        // Same final step as the left button, whichever route was taken.
        PayTaskStackManager.removeAllCashierTask();
    }
}
