/*
 * Checks that initHybrid, run after the SDK is initialised with the Robolectric application, sets
 * the static hybridEnable flag.
 */
package com.weltetia.common.web;

import static org.junit.Assert.assertTrue;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebHybridUtilsTest {
    @Test
    public void initHybridRegistersTheHybridLayer() {
        // Initialises the SDK first with the test application, as the other hybrid tests also do.
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        WebHybridUtils.initHybrid();
        assertTrue(WebHybridUtils.hybridEnable);
    }
}
