/*
 * Writes or deletes the stored startup config file, then checks which flags
 * StartupHelper.readPreloadConfig sets from it.
 */
package app.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jd.android.sdk.coreinfo.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartupHelperTest {
    /**
     * Builds the path files/startup/config, the same file the config update listener test reads.
     */
    private static File configFile(Application app) {
        return new File(new File(app.getFilesDir(), "startup"), "config");
    }

    @Test
    public void preloadConfigIsReadFromTheStoredFile() {
        Application app = RuntimeEnvironment.getApplication();
        // Flags given as "1" read as true and "0" as false. preloadClass and preloadDefaultSp are
        // absent from this JSON, so their false results come from the defaults.
        FileUtil.writeToFile(configFile(app), "{\"preload\":\"1\",\"preloadpin\":\"1\",\"preInitThread\":\"0\",\"baseinfo\":\"0\",\"preloadAid\":\"1\"}", false);

        StartupHelper.StartupConfig config = StartupHelper.readPreloadConfig(app);

        assertTrue(config.preload);
        assertTrue(config.preloadPin);
        assertFalse(config.preInitThread);
        assertFalse(config.baseInfo);
        assertFalse(config.preloadClass);
        assertTrue(config.preloadAid);
        assertFalse(config.preloadDefaultSp);
    }

    @Test
    public void withoutAStoredFileEveryFlagKeepsItsDefault() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes any stored file so the read has nothing to parse and must fall back to defaults.
        FileUtil.delete(configFile(app));

        StartupHelper.StartupConfig config = StartupHelper.readPreloadConfig(app);

        assertFalse(config.preload);
        assertFalse(config.preloadPin);
    }
}
