/*
 * Checks AirBagFilter, which uses the remote config to decide whether a crash, given by its type
 * and line, matches an entry in the configured crash hook list. loadConfig feeds a JSON document
 * into JDMobileConfig through a fetcher that answers at once, forces an update, waits for the
 * fetch and then drains the main looper before the filter is built. The hook list sits in the
 * document as a JSON string inside the airBag object, which is why its quotes are escaped twice.
 */
package renlatro;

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
public class AirBagFilterTest {

    /** Loads the given remote config document into JDMobileConfig the way a fetch does. */
    private static void loadConfig(String json) throws Exception {
        // The fetcher counts this down, which tells the test the fetch ran before the config is
        // read.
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
                    fetched.countDown();
                }));
        config.forceCheckUpdate();
        // Fails the test if the fetcher was not called within five seconds.
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        // Idling the main looper runs any work the fetch callback posted there before the caller
        // reads the config.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject crash(String type, String line) throws Exception {
        return new JSONObject().put("crashType", type).put("crashLine", line);
    }

    @Test
    public void crashMatchingAConfiguredEntryIsCaught() throws Exception {
        // Two entries: one with an empty crashType and line Any.java, and one pairing
        // NullPointerException with Cart.java.
        loadConfig("{\"code\":\"0\",\"data\":{\"CrashSDK\":{\"airBag\":{\"crashHookList\":"
                + "\"[{\\\"crashType\\\":\\\"\\\",\\\"crashLine\\\":\\\"Any.java\\\"},"
                + "{\\\"crashType\\\":\\\"NullPointerException\\\",\\\"crashLine\\\":\\\"Cart.java\\\"}]\"}}}}");
        AirBagFilter filter = new AirBagFilter();

        assertTrue(filter.enable());
        // The crash type here is fully qualified and the line carries a prefix and a line number,
        // yet it still matches the second entry, so entry values need not equal the crash strings
        // exactly.
        assertTrue(filter.isHookMatched(crash("java.lang.NullPointerException", "at Cart.java:42")));
        // type and line must both match one entry
        assertFalse(filter.isHookMatched(crash("java.lang.NullPointerException", "at Home.java:7")));
        // an entry with an empty field matches nothing
        assertFalse(filter.isHookMatched(crash("java.lang.IllegalStateException", "at Any.java:1")));
        // a crash without a line is never caught
        assertFalse(filter.isHookMatched(crash("java.lang.NullPointerException", "")));
    }

    @Test
    public void malformedHookListCatchesNothing() throws Exception {
        // The hook list string "[{oops" is not valid JSON, and the expected result is no match
        // rather than an exception.
        loadConfig("{\"code\":\"0\",\"data\":{\"CrashSDK\":{\"airBag\":{\"crashHookList\":\"[{oops\"}}}}");

        assertFalse(new AirBagFilter().isHookMatched(crash("java.lang.NullPointerException", "at Cart.java:42")));
    }
}
