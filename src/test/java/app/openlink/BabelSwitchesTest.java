/*
 * Checks what the BabelSwitches singleton returns when nothing is configured: report tracing on,
 * the close-all monitor switch off, and false for a switch name that was never set.
 */
package app.openlink;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BabelSwitchesTest {
    @Test
    public void unsetSwitchesFallBackToTheirDefaults() {
        assertTrue(BabelSwitches.INSTANCE.supportReportTrace());
        assertFalse(BabelSwitches.INSTANCE.closeAllMonitorReport());
        assertFalse(BabelSwitches.INSTANCE.switchDefaultClose("neverConfigured"));
    }
}
