/*
 * Checks that when the quick-pay page hands an order to the full cashier page, the quick-pay page
 * finishes shortly afterwards, driven by work that runs off the main thread.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.jd.cashier.app.jdlibcutter.protocol.navigator.CashierNavigator;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    @Test
    public void handingAQuickPayOrderToTheCashierClosesTheQuickPayPageShortlyAfter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // setup() takes the starting activity through its lifecycle to resumed, so it can start
        // the next one.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", "3051");
        bundle.putString("orderType", "0");
        bundle.putString("orderPrice", "9.90");
        bundle.putString("channelCode", "JDPaySdk");
        bundle.putString("paySourceId", "2");
        bundle.putString("prePaySource", "1");
        // the optimal plan hands the order over to the full cashier (CashierJumpUtil2)
        bundle.putString("optimalPlanFeeFlag", "1");
        // The navigator starts the quick-pay page from this activity; the intent it started is
        // then used to build that page.
        CashierNavigator.jumpToQuickPayPage(from, bundle);
        CashierQuickPayActivity page = Robolectric.buildActivity(CashierQuickPayActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Right after setup the page has already started the cashier page but has not finished
        // yet.
        assertEquals(CashierPayActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.isFinishing());

        // the cashier's pool runs BackgroundTask(1) 100 ms later, off the main thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The closing task runs on another thread, so idling the main looper does not settle it.
        // The loop polls every 20 ms for up to 50 tries (about one second) and stops as soon as
        // the page finishes.
        for (int i = 0; i < 50 && !page.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
    }
}
