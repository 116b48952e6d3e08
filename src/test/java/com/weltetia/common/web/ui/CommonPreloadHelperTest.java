/*
 * Drives the inner-container preload switch through remote config. A fake fetcher feeds
 * JDMobileConfig a JSON reply, and then HybridInitTask or preloadContainerClass decides from the
 * wvPreloadClass value whether to preload. That value is a JSON string nested in the config,
 * mapping container names to "1" or "0". The test checks three cases: the inner flag stays off
 * with no config, stays off when only outer is on, and turns on once inner is set, with outer left
 * off.
 */
package com.weltetia.common.web.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.startup.HybridInitTask;

/** The hybrid init task warms the web container's classes only when the "wvPreloadClass" switch says so for its caller. */
@RunWith(RobolectricTestRunner.class)
public class CommonPreloadHelperTest {

    /**
     * Installs a fetcher that answers at once with the given JSON, or with the parse error if the
     * JSON is invalid. It then forces an update, waits up to five seconds for the fetch, and idles
     * the main looper, so anything the update posted to the main thread has run before the caller
     * reads the flags.
     */
    private static void loadConfig(String json) throws Exception {
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject(json));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    // countDown comes after both branches, so the latch opens on success and on
                    // error alike.
                    fetched.countDown();
                }));
        config.forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hybridInitPreloadsTheInnerContainerOnlyWhenSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());

        new HybridInitTask().init(app);
        // No config has been loaded yet, so the inner container is not preloaded.
        assertFalse(CommonPreloadHelper.isInnerPreloadClass());

        // switched on for the outer container only: the inner one stays cold
        loadConfig("{\"code\":\"0\",\"data\":{\"JDHybrid\":{\"config\":"
                + "{\"wvPreloadClass\":\"{\\\"outer\\\":\\\"1\\\",\\\"inner\\\":\\\"0\\\"}\"}}}}");
        // Called directly for inner while only outer is switched on, so the flag must stay false.
        CommonPreloadHelper.preloadContainerClass("inner");
        assertFalse(CommonPreloadHelper.isInnerPreloadClass());

        loadConfig("{\"code\":\"0\",\"data\":{\"JDHybrid\":{\"config\":"
                + "{\"wvPreloadClass\":\"{\\\"inner\\\":\\\"1\\\"}\"}}}}");
        // A fresh init task reads the new value: inner is "1" and outer is absent, so only the
        // inner flag turns on.
        new HybridInitTask().init(app);
        assertTrue(CommonPreloadHelper.isInnerPreloadClass());
        assertFalse(CommonPreloadHelper.isOuterPreloadClass());
    }
}
