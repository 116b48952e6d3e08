/*
 * Checks that BaseInfo reads device values only when the privacy check agrees and the invoke
 * controller allows the key being read. start re-initialises BaseInfo with a fresh config each
 * time. The after-step passes a null config, so no check carries into the next test.
 */
package com.weltetia.sdk.baseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseInfoPrivacyTest {
    private static void start(boolean agreed, IInvokeController controller) {
        BaseInfo.init(new BaseInfoConfig.Builder()
                .setContext(RuntimeEnvironment.getApplication())
                .setPrivacyCheck(() -> agreed)
                .setInvokeController(controller)
                .build(), false);
    }

    @After
    public void forgetTheChecks() {
        BaseInfo.init((BaseInfoConfig) null, false);
    }

    @Test
    public void deviceValuesAreReadOnlyAfterThePrivacyCheckAgrees() {
        start(false, null);
        // Without agreement the serial comes back as an empty string. With agreement,
        // Robolectric's build reports Build.UNKNOWN, which shows the value was actually read.
        assertEquals("", BaseInfo.getHardwareSerialNo());

        start(true, null);
        assertEquals(Build.UNKNOWN, BaseInfo.getHardwareSerialNo());
    }

    @Test
    public void aKeyTheControllerBlocksIsNotRead() {
        // The controller is asked per key; refusing only "serial" blocks this read even though
        // privacy is agreed.
        start(true, key -> !"serial".equals(key));

        assertEquals("", BaseInfo.getHardwareSerialNo());
    }

    @Test
    public void theDeviceAddressesAreNotHandedOutWhenTheControllerBlocksThem() {
        // Blocking "netAddress" gives an empty IPv4 list rather than null.
        start(true, key -> !"netAddress".equals(key));

        assertTrue(BaseInfo.getNetAddressesForIPv4().isEmpty());
    }
}
