/*
 * Drives HotfixIdleTask's Tinker setup from a remote config that a fake fetcher supplies, and
 * checks the switch gate of an idle step. loadConfig must finish, including its main-looper drain,
 * before configureTinker reads the values.
 */
package hotfix2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.tinker.loader.shareutil.ShareConfig;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HotfixIdleTaskTest {

    /** Loads the given remote config document into JDMobileConfig the way a fetch does. */
    static void loadConfig(String json) throws Exception {
        // Counted down by the fetcher so the caller can wait for a fetch that may run off the test
        // thread.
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
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        // Runs what the config client posted to the main looper after the fetch, so the values are
        // in place when the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tinkerIsConfiguredFromTheHotfixConfigWithDefaultsForMissingOrBadValues() throws Exception {
        // stuckThreshold is a valid number, lowPriorityThreshold is not, safeModelThreshold is
        // absent, and the switches use "1" for on and "0" for off.
        loadConfig("{\"code\":\"0\",\"data\":{\"Hotfix\":{"
                + "\"config\":{\"stuckThreshold\":\"25\",\"lowPriorityThreshold\":\"abc\"},"
                + "\"switch\":{\"logToFile\":\"1\",\"enableTryLoad\":\"0\"}}}}");
        ShareConfig shareConfig = new ShareConfig();

        HotfixIdleTask.configureTinker(shareConfig);

        assertEquals(25, shareConfig.stuckThreshold);
        // unparsable value: the default
        assertEquals(0, shareConfig.lowPriorityThreshold);
        // missing value: the default
        assertEquals(3, shareConfig.safeModelThreshold);
        assertTrue(shareConfig.printToFile);
        assertFalse(shareConfig.enableLoad);
        assertFalse(shareConfig.handleLowPriority);
    }

    @Test
    public void idleStepRunsOnlyWhileItsSwitchIsOn() {
        // Single-element arrays let the anonymous class change and count state that the test then
        // reads.
        final int[] runs = {0};
        final boolean[] on = {false};
        JDQRCodeModule step = new JDQRCodeModule() {
            @Override
            public boolean isEnabled() {
                return on[0];
            }

            @Override
            public void doRun() {
                runs[0]++;
            }
        };

        // The first run happens with the switch off and must not reach doRun, so only the second
        // run counts.
        step.run();
        on[0] = true;
        step.run();

        assertEquals(1, runs[0]);
    }
}
