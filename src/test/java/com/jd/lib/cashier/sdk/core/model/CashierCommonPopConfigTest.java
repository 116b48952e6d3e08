/*
 * Checks canDialogShow: a message alone is not enough, a message plus a confirm button shows, and
 * an empty message hides the dialog again even with the button set.
 */
package com.jd.lib.cashier.sdk.core.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashierCommonPopConfigTest {

    @Test
    public void showsOnlyAMessageWithAButton() {
        CashierCommonPopConfig config = new CashierCommonPopConfig();
        config.message = "Pay failed";
        assertFalse(config.canDialogShow());
        config.confirmBtn = "OK";
        assertTrue(config.canDialogShow());
        config.message = "";
        assertFalse(config.canDialogShow());
    }
}
