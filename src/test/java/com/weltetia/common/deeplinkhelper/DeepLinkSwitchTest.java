/*
 * Sets a listener on the DeepLinkSwitch singleton and checks how isSwitchOpen answers for numeric
 * masks and for string keys.
 */
package com.weltetia.common.deeplinkhelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class DeepLinkSwitchTest {
    /**
     * The singleton keeps its listener across tests, so it is reset after each one.
     */
    @After
    public void clearListener() {
        DeepLinkSwitch.getInstance().setSwitchListener(null);
    }

    @Test
    public void theListenerDecidesEachMask() {
        DeepLinkSwitch.getInstance().setSwitchListener(mask -> mask == 4L);

        assertTrue(DeepLinkSwitch.getInstance().isSwitchOpen(4L));
        assertFalse(DeepLinkSwitch.getInstance().isSwitchOpen(8L));
        assertTrue(DeepLinkSwitch.getInstance().isSwitchOpen("4"));
    }

    @Test
    public void aKeyThatIsNoNumberIsClosed() {
        DeepLinkSwitch.getInstance().setSwitchListener(mask -> true);

        // A key that is not a number stays closed even though this listener opens every mask.
        assertFalse(DeepLinkSwitch.getInstance().isSwitchOpen("home"));
    }
}
