/*
 * Click handler for a cashier popup's cancel button: it notifies the click tracker, closes the
 * dialog, dispatches the jump named by the config's cancelBtnUrl and cancelOpType with no refresh
 * callback, and then removes the quick-pay task from the pay task stack.
 */
package app.cashier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.bridge.CashierReporter;

import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager;
import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;
import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;
import com.weltetia.tracker.EventCollector;

public final class CancelButtonClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Context context;
    public final CashierCommonPopConfig popConfig;

    public CancelButtonClickListener(Dialog dialog, Context context, CashierCommonPopConfig popConfig, CashierReporter reporter) {
        this.dialog = dialog;
        this.context = context;
        this.popConfig = popConfig;
    }

    // 直接在此处处理取消按钮点击事件
    @Override
    public final void onClick(View v) {
        EventCollector.onViewPreClickedStatic(v);
        dialog.dismiss();
        CashierJumpUtil.handleOptCode(context, popConfig.cancelBtnUrl, popConfig.cancelOpType, null);
        // Reached only after the dialog is dismissed and the jump is dispatched, in that order.
        PayTaskStackManager.removeCashierQuickPayTask();
    }
}
