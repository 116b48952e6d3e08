/*
 * Registers two activities under different cashier kinds and removes the quick-pay kind, checking
 * that only its activity finishes. It then removes all kinds and checks that the other activity
 * finishes too.
 */
package com.jd.cashier.app.jdlibcutter.protocol.stackmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTaskStackManagerTest {

    @Test
    public void removingAKindFinishesOnlyItsPage() {
        Activity quickPay = Robolectric.buildActivity(Activity.class).setup().get();
        Activity shortFinish = Robolectric.buildActivity(Activity.class).setup().get();
        PayTaskStackManager.addCashierQuickPay(quickPay);
        PayTaskStackManager.addCashierShortFinish(shortFinish);

        PayTaskStackManager.removeCashierQuickPayTask();
        assertTrue(quickPay.isFinishing());
        assertFalse(shortFinish.isFinishing());

        // Removing all kinds finishes the page left over after the quick-pay removal.
        PayTaskStackManager.removeAllCashierTask();
        assertTrue(shortFinish.isFinishing());
    }
}
