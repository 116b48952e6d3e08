/*
 * Drives the mobile-config singleton with an injected fetcher that answers at once with a nested
 * JSON payload. The first test checks that the app id and user id reach the request, and that
 * values can be looked up by space, config and key, with and without a default. It also checks
 * that one registered listener hears of the update and that the update flags and time are set. The
 * second test checks that the static parser keeps only object values nested three levels deep.
 */
package com.weltetia.app.mall.bundle.mobileConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.weltetia.app.mall.bundle.mobileConfig.net.ConfigRequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class JDMobileConfigTest {

    @Test
    public void fetchedValuesAreServedWithDefaultsAndListenersHearOfThem() throws Exception {
        // The latch lets the test wait for the fetcher, which may run off the test thread; the
        // wait is bounded at five seconds.
        final CountDownLatch fetched = new CountDownLatch(1);
        final AtomicReference<ConfigRequestParams> asked = new AtomicReference<>();
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setAppId("app-key")
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    // The request params are captured so the test can check which app id and user
                    // id were sent.
                    asked.set(params);
                    try {
                        // In this payload, data holds space "shop", config "cart", and keys
                        // "limit" and "on"; the numeric 1 is read back later as the string "1".
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"shop\":{\"cart\":{\"limit\":\"5\",\"on\":1}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        AtomicInteger updates = new AtomicInteger();
        config.registerListener(updates::incrementAndGet);
        // The user id is set before forceCheckUpdate, so the request built by that call carries
        // "pin-1".
        config.updateUserId("pin-1");

        config.forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        // Idling the main looper lets any work the config posted to the main thread run before the
        // listener count and flags are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("app-key", asked.get().appId);
        assertEquals("pin-1", asked.get().userId);
        assertEquals("5", config.getConfig("shop", "cart", "limit"));
        // For a present key the default "0" is ignored and the stored "1" is returned; the next
        // line shows that a missing key falls back to the default.
        assertEquals("1", config.getConfig("shop", "cart", "on", "0"));
        assertEquals("0", config.getConfig("shop", "cart", "missing", "0"));
        // Without a default, an absent config under an existing space yields null rather than an
        // error.
        assertNull(config.getConfig("shop", "other", "limit"));
        assertTrue(config.getConfigs("nothing", "here").isEmpty());
        assertEquals(1, updates.get());
        assertTrue(config.getHasUpdate());
        assertTrue(config.getLastNotifyHotFetchTime() > 0);
    }

    @Test
    public void parseKeepsOnlySpaceConfigKeyShape() throws Exception {
        // Only a.b is an object of objects here: "bad" under a is a string, and "flat" is a number
        // at the top level.
        JSONObject json = new JSONObject("{\"a\":{\"b\":{\"k\":\"v\"},\"bad\":\"x\"},\"flat\":1}");
        assertEquals("v", JDMobileConfig.parse(json).get("a").get("b").get("k"));
        // Non-object entries are dropped at both levels, so the parsed maps hold only
        // object-valued configs.
        assertNull(JDMobileConfig.parse(json).get("a").get("bad"));
        assertNull(JDMobileConfig.parse(json).get("flat"));
    }
}
