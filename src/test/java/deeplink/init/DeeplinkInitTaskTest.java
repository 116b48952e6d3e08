/*
 * Checks that DeeplinkInitTask, run after JdSdk is initialised, sets up DeepLinkManager with
 * DefaultCallbacks, so an openapp link resolves to the app's interface activity.
 */
package deeplink.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.deeplink.DeepLinkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.DefaultCallbacks;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkInitTaskTest {

    @Test
    public void initTaskLetsTheManagerResolveTheAppsLinksWithTheAppsCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // Clears the task's static initialized flag before running it.
        DeeplinkInitTask.initialized.set(false);

        new DeeplinkInitTask().init(app);

        DeepLinkManager manager = DeepLinkManager.getInstance();
        assertTrue(manager.callbacks instanceof DefaultCallbacks);
        // The link's host and empty params resolve to the activity's class name as a plain string.
        assertEquals("com.weltetia.app.mall.open.InterfaceActivity",
                manager.resolve("openapp.jdmobile://virtual?params={}").value);
    }
}
