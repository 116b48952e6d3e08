/*
 * Checks that the advert switch outlives the AdvertBridge instance: a new bridge reads what
 * another one set, and an empty string is returned when nothing has been set yet.
 */
package com.weltetia.common.xbridge;

import static org.junit.Assert.assertEquals;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertBridgeTest {
    @Test
    public void switchSetByThePageIsReadByALaterPage() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        // Each call uses a fresh object, so the value must be held outside any single instance.
        assertEquals("", new AdvertBridge().getAdvertSwitch());
        new AdvertBridge().setAdvertSwitch("{\"personalAd\":\"0\"}");
        assertEquals("{\"personalAd\":\"0\"}", new AdvertBridge().getAdvertSwitch());
    }
}
