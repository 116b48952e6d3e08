/*
 * Checks that loading the pre-download config returns the value stored for the current version,
 * which is set through static name and code fields. It also checks that loading deletes configs
 * stored for other versions. Keys join a prefix, the version name and the version code with
 * underscores, for example "preDownloadConfig_1.2.0_120". The scene config uses the different
 * prefix "preDownloadBySceneConfig" and must survive even though its version is old.
 */
package app.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.NetworkSharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreDownloadConfigStoreTest {
    @Test
    public void readingThisVersionsConfigDropsOtherVersionsButKeepsSceneConfigs() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).setPkgType(3).build());
        PreDownloadConfigStore.preDownloadKey = null;
        PreDownloadConfigStore.appVersionName = "1.2.0";
        PreDownloadConfigStore.appVersionCode = "120";
        NetworkSharePreferenceUtil.putString("preDownloadConfig_1.1.0_110", "old");
        NetworkSharePreferenceUtil.putString("preDownloadConfig_1.2.0_120", "current");
        NetworkSharePreferenceUtil.putString("preDownloadBySceneConfig_1.1.0_110", "scene");

        // A single read both returns the current value and prunes the stale keys.
        assertEquals("current", PreDownloadConfigStore.loadPreDownloadConfig());

        SharedPreferences sp = NetworkSharePreferenceUtil.getSharedPreferences();
        assertFalse(sp.contains("preDownloadConfig_1.1.0_110"));
        // Kept even though its version 1.1.0_110 matches the deleted key's version.
        assertTrue(sp.contains("preDownloadBySceneConfig_1.1.0_110"));
    }
}
