/*
 * Jumps to the cashier SDK's order list from the given context; any exception is logged with this
 * class's simple name and its message rather than rethrown.
 */
package app.cashier2;

import android.content.Context;

import app.aura.config.MtaBridge;
import app.util.TraceLogger;

import com.jd.lib.cashier.sdk.core.utils.CashierJumpUtil;

public final class CashierLauncher extends TraceLogger {

    @Override
    public final void openCashier(Context ctx) {
        try {
            CashierJumpUtil.jumpToOrderList(ctx);
        } catch (Exception e) {
            MtaBridge.logError(CashierLauncher.class.getSimpleName(), e.getMessage());
        }
    }
}
