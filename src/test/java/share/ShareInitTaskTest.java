/*
 * Checks that ShareInitTask.init tells the dark-mode listeners registered on DeepDarkChangeManager
 * the app's current mode. Before each test, the manager's private static instance is cleared by
 * reflection and ThemeInitializer's once flag is reset, so the theme start can run again. The
 * night qualifier makes the app's configuration report dark mode, so exactly one MODE_DARK
 * notification is expected.
 */
package share;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import ui.ThemeInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareInitTaskTest {

    @Before
    public void freshModeManager() throws Exception {
        // the manager and the theme start are once per process: an earlier test may have run them already
        Field instance = DeepDarkChangeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null receiver is used because instance is a static field.
        instance.set(null, null);
        ThemeInitializer.initialized.set(false);
    }

    @Test
    @Config(qualifiers = "night")
    public void initTaskTellsTheThemeListenersTheAppsDarkMode() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        List<Integer> modes = new ArrayList<>();
        // Added before init so that the listener receives the mode init announces.
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(modes::add);

        new ShareInitTask().init(app);

        assertEquals(1, modes.size());
        assertEquals(DeepDarkChangeManager.MODE_DARK, (int) modes.get(0));
    }
}
