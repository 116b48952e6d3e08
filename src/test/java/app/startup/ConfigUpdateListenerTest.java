/*
 * Starts the application with consent already given and swaps in a fetcher that answers with a
 * startup block. It then forces an update and checks that the block is stored under
 * files/startup/config and read back by StartupHelper. AgreedApp sets the consent flag before the
 * base attach runs. A latch confirms the fetch, the main looper is drained, and the file is polled
 * until it exists and is not empty.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The config listener JDAppLikeInitImpl registers in the main process of a consenting user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConfigUpdateListenerTest.AgreedApp.class)
public class ConfigUpdateListenerTest {

    /** The app as it starts once the user has agreed to the privacy terms on an earlier launch. */
    public static class AgreedApp extends JDApp {
        @Override
        protected void attachBaseContext(Context base) {
            // Set before super.attachBaseContext, so the flag is already true for any check the
            // parent class makes while attaching.
            JDPrivacyManager.privacyAgreed = true;
            super.attachBaseContext(base);
        }
    }

    @Test
    public void aConfigUpdateStoresTheStartupConfigForTheNextLaunch() throws Exception {
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        // Passes the app's own init error message, so a failed start shows its cause instead of a
        // bare assertion failure.
        assertTrue(app.getInitErrorMsg(), app.isSuccessInit());
        CountDownLatch fetched = new CountDownLatch(1);
        // the gateway (a stand-in here) answers the next fetch with a startup config
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject(
                                "{\"code\":\"0\",\"data\":{\"JDStartup\":{\"startup\":{\"preload\":\"1\",\"preloadpin\":\"1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));

        JDMobileConfig.getInstance().forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        File file = new File(app.getFilesDir(), "startup/config");
        // Waits up to about five seconds (50 × 100 ms) for a non-empty file, since an absent or
        // empty file would make the JSON parse below throw.
        for (int i = 0; i < 50 && !(file.exists() && file.length() > 0); i++) {
            Thread.sleep(100);
        }
        JSONObject stored = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("1", stored.getString("preload"));
        // The stored "preloadpin":"1" has to come out as a true preloadPin flag when StartupHelper
        // parses the file.
        assertTrue(StartupHelper.readPreloadConfig(app).preloadPin);
    }
}
