package app.cashier6;

import android.text.TextUtils;

import cashier.state.PayState;
import supplier.PayViewModel;

import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager;
import com.jd.lib.cashier.sdk.common.dialog.interfaces.SecureExceptionDialogCallback;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.jd.lib.cashier.sdk.pay.mta.CashierPayMta;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.weltetia.common.feedContainer.FeedListOperate;

import org.jetbrains.annotations.Nullable;

/**
 * Both buttons report the click with the current orderId, may route to url, then clear every
 * cashier task. entry.presenter must be a CashierPayActivity or the casts throw.
 */
public final class SecureDialogCallback implements SecureExceptionDialogCallback {
    public final FeedListOperate entry;
    public final PayViewModel stateProvider;

    public SecureDialogCallback(FeedListOperate feedListOperate, PayViewModel payViewModel) {
        this.entry = feedListOperate;
        this.stateProvider = payViewModel;
    }

    @Override // com.jd.lib.cashier.sdk.common.dialog.interfaces.SecureExceptionDialogCallback
    public final void onLeftBtnListener(@Nullable String opType, @Nullable String url) {
        CashierPayMta.getInstance().reportAbnormalOrderToastClose((CashierPayActivity) this.entry.presenter, ((PayState) this.stateProvider.getState()).orderId);
        // opType is ignored; an empty url means no navigation from this button.
        if (!TextUtils.isEmpty(url)) {
            CashierJumpUtil.routeByUrl((CashierPayActivity) this.entry.presenter, url);
        }
        PayTaskStackManager.removeAllCashierTask();
    }

    @Override // com.jd.lib.cashier.sdk.common.dialog.interfaces.SecureExceptionDialogCallback
    public final void onRightBtnListener(@Nullable String opType, @Nullable String url) {
        CashierPayMta.getInstance().reportAbnormalOrderToastCheck((CashierPayActivity) this.entry.presenter, ((PayState) this.stateProvider.getState()).orderId);
        // Unlike the left button, an empty url falls back to the order list.
        if (!TextUtils.isEmpty(url)) {
            CashierJumpUtil.routeByUrl((CashierPayActivity) this.entry.presenter, url);
        } else {
            CashierJumpUtil.jumpToOrderList((CashierPayActivity) this.entry.presenter);
        }
        // Task removal comes last, after the routing calls that still use the presenter activity.
        PayTaskStackManager.removeAllCashierTask();
    }
}
