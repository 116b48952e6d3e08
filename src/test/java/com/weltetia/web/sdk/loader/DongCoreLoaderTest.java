/*
 * Swaps in a config adapter that turns "PreheatWebview" on and checks that preheatWebView moves
 * the shared DongStatistics engineStarted value from -1 to 0. The earlier config adapter's class
 * is registered again in finally, because adapters are process-wide.
 */
package com.weltetia.web.sdk.loader;

import static org.junit.Assert.assertEquals;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.adapter.DongMobileConfigAdapter;
import com.weltetia.web.sdk.adapter.IDongAdapter;
import com.weltetia.web.sdk.report.DongStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

/**
 * The WebView warm-up after a core load follows the remote switch "PreheatWebview".
 */
@RunWith(RobolectricTestRunner.class)
public class DongCoreLoaderTest {

    public static class PreheatOn extends DongMobileConfigAdapter {
        @Override
        public Map<String, String> getMobileConfig(String configGroup, String configName) {
            return Collections.singletonMap("PreheatWebview", "1");
        }
    }

    @Test
    public void theEngineIsStartedWhenPreheatIsSwitchedOn() {
        IDongAdapter config = DongSdkManager.getAdapter("dong_mobile_config_adapter");
        DongSdkManager.registerDongAdapter("dong_mobile_config_adapter", PreheatOn.class);
        DongCoreLoader loader = new DongCoreLoader();
        // The context is set directly instead of through a core load, so only the preheat step
        // runs.
        loader.context = RuntimeEnvironment.getApplication();
        // -1 is a value the test chose as "not set", so a 0 afterwards shows that preheatWebView
        // reached the engine start.
        DongStatistics.InstanceHolder.INSTANCE.engineStarted = -1;
        try {
            loader.preheatWebView(loader.context);
            assertEquals(0, DongStatistics.InstanceHolder.INSTANCE.engineStarted);
        } finally {
            if (config != null) {
                DongSdkManager.registerDongAdapter("dong_mobile_config_adapter", config.getClass());
            }
        }
    }
}
