/*
 * Feeds JDMobileConfig a canned remote response and checks that
 * NativeMobileConfigProcesser.getConfig reads nested values from it. The fetcher answers with code
 * "0" and data joy → worker → poolSize "2"; the test waits on a latch for the fetch, then idles
 * the main looper so anything posted after it runs before the lookups.
 */
package com.weltetia.dongbase.jni;

import static org.junit.Assert.assertEquals;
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
public class NativeMobileConfigProcesserTest {

    @Test
    public void nativeConfigLookupReadsTheMobileConfig() throws Exception {
        // The fetch may run off the test thread, so a latch marks when the fetcher has answered.
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication()).setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"joy\":{\"worker\":{\"poolSize\":\"2\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    // Counted down after either callback, so a JSON failure still releases the
                    // wait and fails later on the value check instead of timing out.
                    fetched.countDown();
                }));
        config.forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // getConfig("joy", "worker") returns the worker map, so poolSize reads "2"; an unknown
        // second key gives an empty map, not null.
        assertEquals("2", NativeMobileConfigProcesser.getConfig("joy", "worker").get("poolSize"));
        assertTrue(NativeMobileConfigProcesser.getConfig("joy", "absent").isEmpty());
    }
}
