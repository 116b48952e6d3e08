/*
 * Checks that XTime is on only while the remote switch is "1" and the current time lies inside the
 * served window. The answer is cached until resetServerTimeLastUpdateTime drops it. serveXTime
 * re-initialises the config singleton with a fetcher that returns the values, forces a fetch,
 * waits for it and drains the main looper.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class XTimeUtilsTest {

    /** Serves the "XTime"/"config" values as the remote config. */
    private static void serveXTime(String enable, long start, long end) throws Exception {
        CountDownLatch fetched = new CountDownLatch(1);
        // Both times are epoch milliseconds written as decimal strings, and enable is a string
        // too.
        String data = "{\"code\":\"0\",\"data\":{\"XTime\":{\"config\":{\"enable\":\"" + enable
                + "\",\"startTime\":\"" + start + "\",\"endTime\":\"" + end + "\"}}}}";
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setAppId("app-key")
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject(data));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    // Counted down after success or error, so the wait returns in either case
                    // within its five-second limit.
                    fetched.countDown();
                }));
        config.forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        // Drains work posted by the fetch so that XTimeUtils reads the new values.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void xTimeIsTheEnabledWindowAndIsCachedUntilReset() throws Exception {
        long now = System.currentTimeMillis();
        // The window spans one minute either side of now.
        serveXTime("1", now - 60_000L, now + 60_000L);
        // Reset before the first check so that no earlier cached answer is used.
        XTimeUtils.resetServerTimeLastUpdateTime();
        assertTrue(XTimeUtils.isXTimeEnabled());
        assertTrue(XTimeUtils.isXTime());

        // Outside the window: the cached answer holds until the cache is dropped.
        serveXTime("1", now + 60_000L, now + 120_000L);
        assertTrue(XTimeUtils.isXTime());
        XTimeUtils.resetServerTimeLastUpdateTime();
        assertFalse(XTimeUtils.isXTime());

        // Switched off: no window counts.
        serveXTime("0", now - 60_000L, now + 60_000L);
        XTimeUtils.resetServerTimeLastUpdateTime();
        assertFalse(XTimeUtils.isXTimeEnabled());
        assertFalse(XTimeUtils.isXTime());
    }
}
