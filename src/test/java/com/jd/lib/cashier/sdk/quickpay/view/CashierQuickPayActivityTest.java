/*
 * Drives the quick-pay page through CashierNavigator.jumpToQuickPayPage under Robolectric and
 * checks where it sends the user. An order without an id is refused. A failed pay query or a
 * failed pay request ends on the full cashier page, carrying the order id and a message. Each test
 * initialises JdSdk on the Robolectric application and builds a plain launching activity. It then
 * fills a Bundle of string extras, reads the started Intent from the launcher's shadow and only
 * then builds the page from that Intent.
 */
package com.jd.lib.cashier.sdk.quickpay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.cashier.app.jdlibcutter.protocol.navigator.CashierNavigator;
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CashierQuickPayActivityTest {

    @Test
    public void quickPayOpenedWithoutAnOrderIdRefusesAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // The bundle has channel, type, amount and source but no "orderId"; that missing key is
        // the only thing this test relies on for the refusal.
        bundle.putString("channelCode", "01");
        bundle.putString("orderType", "22");
        bundle.putString("amount", "1.00");
        bundle.putString("paySourceId", "2");

        // The navigator only records a started Intent; no page exists until Robolectric builds one
        // from that Intent on the next lines.
        CashierNavigator.jumpToQuickPayPage(from, bundle);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CashierQuickPayActivity.class.getName(), opened.getComponent().getClassName());
        // Only create() is run, so the assertion shows that onCreate itself calls finish(); no
        // later lifecycle step is needed for the refusal.
        CashierQuickPayActivity page = Robolectric.buildActivity(CashierQuickPayActivity.class, opened).create().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void payQueryFailureOnAPrePayOrderReturnsToTheCashierWithItsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", "3051");
        bundle.putString("orderType", "0");
        bundle.putString("orderPrice", "9.90");
        bundle.putString("channelCode", "JDPaySdk");
        bundle.putString("paySourceId", "2");
        bundle.putString("prePaySource", "1");
        bundle.putString("canUsePaymentAcc", "1");
        // the optimal plan hands the order over to the full cashier without a pay request
        bundle.putString("optimalPlanFeeFlag", "1");
        // setup() runs the whole lifecycle, so the page acts on the optimal-plan flag while being
        // built.
        CashierNavigator.jumpToQuickPayPage(from, bundle);
        CashierQuickPayActivity page = Robolectric.buildActivity(CashierQuickPayActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // This reads and removes the first Intent the page started, so the next
        // getNextStartedActivity on the page returns only what the broadcast below causes.
        assertEquals(CashierPayActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Intent failed = new Intent("com.jd.query.pay.api.fail.action");
        failed.putExtra("query_pay_api_fail_msg_key", "Balance too low");
        // sendBroadcastSync delivers on the calling thread, so any receiver the page registered
        // for this action has run before the next line; the action and the extra key must match
        // what the page listens for.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(failed);

        // A second cashier start, separate from the one consumed above, carries the order id and
        // the query's failure text under "cashierMessage".
        Intent cashier = shadowOf(page).getNextStartedActivity();
        assertEquals(CashierPayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("3051", cashier.getStringExtra("orderId"));
        assertEquals("Balance too low", cashier.getStringExtra("cashierMessage"));
    }

    @Test
    public void weChatQuickPayEndsOnTheCashierWithTheFailureMessageAsJdPayDoes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", "3051");
        bundle.putString("orderType", "0");
        bundle.putString("orderPrice", "9.90");
        bundle.putString("channelCode", "weixin");
        bundle.putString("paySourceId", "2");
        CashierNavigator.jumpToQuickPayPage(from, bundle);
        CashierQuickPayActivity page = Robolectric.buildActivity(CashierQuickPayActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // the WeChat pay request is failed by the gateway stand-in on a background thread
        Intent cashier = null;
        // Polls at most 100 times with 50 ms sleeps, about 5 seconds, since the pay request fails
        // off the main thread and its result reaches the page through the main looper.
        // idleMainLooper runs those queued posts. If nothing starts in time, cashier stays null
        // and the assertion below throws a NullPointerException instead of an assertion error.
        for (int i = 0; i < 100 && cashier == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            cashier = shadowOf(page).getNextStartedActivity();
        }

        assertEquals(CashierPayActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("3051", cashier.getStringExtra("orderId"));
        // The expected text is the page's own string resource, not text from the failed request,
        // so this check follows any change to that resource.
        assertEquals(page.getString(com.jd.lib.cashier.sdk.R.string.JDBC_quick_pay_failure), cashier.getStringExtra("cashierMessage"));
    }
}
