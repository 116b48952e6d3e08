/*
 * Sets up the SDK with a default environment, runs a CoreInitReporter built with false, and reads
 * back the web core preferences it wrote.
 */
package app.dong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.web.sdk.DongSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.WebCorePrefs;

/**
 * After the core's setup, the SDK and core versions are kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreInitReporterTest {

    @Test
    public void theVersionsOfASystemCoreStartAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());

        new CoreInitReporter(false).run();

        SharedPreferences prefs = WebCorePrefs.getPreferences();
        assertEquals(DongSdkManager.getDongSdkVersion(), prefs.getInt("dongSdkVersion", -1));
        assertEquals(0, prefs.getInt("dongCoreVersion", -1));
        // The core version reads 0 and userDongCore reads false, and because the defaults given
        // here are -1 and true, both keys were really written.
        assertFalse(prefs.getBoolean("userDongCore", true));
    }
}
