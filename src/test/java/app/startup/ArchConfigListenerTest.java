/*
 * Drives one forced config update through the mobile config singleton, using a fetcher that
 * answers at once with a procInit entry. It then checks that an ArchConfigListener built over
 * MainProcessInit writes that config string to a file. A latch confirms the fetcher was called,
 * the main looper is drained for posted work, and the file is polled because the write may land
 * later.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.init.MainProcessInit;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The main process's config listener writes the procInit config to files/arch/procInit.dat after every
 * config update.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchConfigListenerTest {

    @Test
    public void aConfigUpdateWritesTheProcInitConfigFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(app)
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        // The value "pre=1" sits under data.abTest.procInit.config, and it is
                        // exactly what the file must end up holding.
                        callBack.onSuccess(new JSONObject(
                                "{\"code\":\"0\",\"data\":{\"abTest\":{\"procInit\":{\"config\":\"pre=1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        // as MainProcessInit registers it
        config.registerListener(new ArchConfigListener(new MainProcessInit()));

        config.forceCheckUpdate();
        // Fails fast if the fetcher was never called within five seconds, rather than polling for
        // a file that cannot appear.
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        File file = new File(app.getFilesDir(), "arch/procInit.dat");
        // listeners left registered by earlier tests in this process may rewrite the file at the same time
        String written = "";
        // Polls up to 50 times at 100 ms, about five seconds in all, reading the whole file as
        // UTF-8. A missing file counts as empty, so the loop keeps waiting.
        for (int i = 0; i < 50 && !"pre=1".equals(written); i++) {
            Thread.sleep(100);
            written = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertEquals("pre=1", written);
    }
}
