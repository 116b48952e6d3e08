package resulthandler;

import app.cashier.jump.CashierJumpUtil2;
import util.ActivityUtil;

/** Handles the JD Pay SDK's result of a shared (AA) payment. */
public final class JdAaPayResultHandler extends QuickJdPayResultHandler {

    /** The shared payment failed without a page to go to: back to the cashier. */
    public final void handleFail() {
        if (ActivityUtil.isAlive(activity)) {
            CashierJumpUtil2.jumpToCashier(activity);
        }
    }
}
