/*
 * Checks that two payment entries with the same code and channelId count as one set entry, even
 * though their status and channel name differ.
 */
package com.weltetia.app.mall.bundle.seltanix.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PrePaymentTest {

    @Test
    public void paymentsWithTheSameCodeAndChannelAreOneEntryOfASet() {
        PrePayment shown = new PrePayment();
        shown.code = "BANKCARD";
        shown.channelId = "7";
        shown.status = "1";
        shown.channelName = "Card";
        PrePayment refreshed = new PrePayment();
        refreshed.code = "BANKCARD";
        refreshed.channelId = "7";
        refreshed.status = "9";
        refreshed.channelName = "Card (unavailable)";
        Set<PrePayment> payments = new HashSet<>();
        payments.add(shown);

        // refreshed was never added, so contains can find it only through equals and hashCode
        // matching shown's; status and channelName play no part in either.
        assertTrue(payments.contains(refreshed));
        assertEquals(shown.hashCode(), refreshed.hashCode());
    }
}
