/*
 * Checks that SecurityConfig hands out one shared instance, and that its readings stay at their
 * defaults both before and after a call to updateConfig.
 */
package com.jd.stat.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityConfigTest {

    /** Every optional collection is off, nothing is forbidden and TLS is asked every 30 minutes, also after a remote config. */
    @Test
    public void defaultsHoldBeforeAndAfterARemoteConfig() throws Exception {
        SecurityConfig config = SecurityConfig.getInstance();
        // Two calls return the same object, so the updateConfig call in the loop changes the very
        // state that the next round reads.
        assertSame(config, SecurityConfig.getInstance());
        // There are two rounds. The first round checks the defaults, then updateConfig applies
        // tlsCert and v8Close set to 1. The second round expects the same readings, including
        // isTlsCertEnabled and isV8CloseEnabled still false.
        for (int round = 0; round < 2; round++) {
            assertFalse(config.isTlsCertEnabled());
            assertEquals(30L, config.getTlsIntervalMinutes());
            assertFalse(config.isDisplayListenEnabled());
            assertFalse(config.isScreenRecordReportEnabled());
            assertFalse(config.isSimInfoEnabled());
            assertFalse(config.isHiddenApiEnabled());
            assertFalse(config.isActivityMonitorEnabled());
            assertFalse(config.isRemoteListEnabled());
            assertFalse(config.isFeatureDisabled("any"));
            assertFalse(config.isForbidden("task"));
            assertFalse(config.isV8CloseEnabled());
            assertEquals(0, config.getSensitiveMode());
            assertEquals(0L, config.getReportLocationUpdate());
            assertNull(config.getBizConfig("biz"));
            // This runs at the end of both rounds, but only the first call is followed by checks.
            config.updateConfig(new JSONObject("{\"tlsCert\":1,\"v8Close\":1}"));
        }
    }
}
