/*
 * Checks that EvsaRoManager, on a Robolectric device without the trusted environment, reports an
 * all-ones version, no support and no successful init, and answers both command kinds with the
 * same not-ready code followed by a bar.
 */
package evsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvsaRoManagerTest {

    @Test
    public void deviceWithoutTheTrustedEnvironmentAnswersEveryCommandWithTheNotReadyCode() {
        EvsaRoManager manager = new EvsaRoManager();

        assertEquals("0xffffffff", manager.getVersion(RuntimeEnvironment.getApplication()));
        assertFalse(manager.isSupported(RuntimeEnvironment.getApplication()));
        // a TEE command: the environment is not initialised
        assertEquals("0xff000001|", manager.invokeSync(0x10000, new byte[]{1, 2}));
        // a touch command: no detector is ready
        assertEquals("0xff000001|", manager.invokeSync(0x20200, null));
        // Init still reports failure after both commands were tried.
        assertFalse(manager.isInitSuccess());
    }
}
