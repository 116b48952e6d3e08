/*
 * Checks how CashierState derives its flow flags. A set orderId turns on isOrderPayFlow and
 * shouldJumpToCashier, a payPlanInfo with a prePaySource turns on isPrePay, and isPopPay follows
 * the popupLayer flag on the shared AppSession. A fresh state has the order and pre-pay flags off.
 */
package state;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pay.model.PayPlanInfo;
import util.AppSession;

@RunWith(RobolectricTestRunner.class)
public class CashierStateTest {

    /** An order id makes an order pay flow (failures go back to the cashier); a pre-pay source makes a pre-pay. */
    @Test
    public void flowFollowsOrderIdAndPrePaySource() {
        CashierState state = new CashierState();
        assertFalse(state.isOrderPayFlow());
        assertFalse(state.shouldJumpToCashier());
        assertFalse(state.isPrePay());

        state.orderId = "3051";
        assertTrue(state.isOrderPayFlow());
        assertTrue(state.shouldJumpToCashier());

        // An empty PayPlanInfo on its own does not make a pre-pay.
        state.payPlanInfo = new PayPlanInfo();
        assertFalse(state.isPrePay());
        state.payPlanInfo.prePaySource = "sheet";
        assertTrue(state.isPrePay());

        // popupLayer lives on a process-wide session, so the test sets it back to false before it
        // ends.
        AppSession.getInstance().popupLayer = true;
        assertTrue(state.isPopPay());
        AppSession.getInstance().popupLayer = false;
        assertFalse(state.isPopPay());
    }
}
