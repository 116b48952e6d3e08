/*
 * Runs the startup task named "AuraInit" on the Robolectric application built from JDApp and
 * checks that AuraSetup.instance is set afterwards.
 */
package aura;

import static org.junit.Assert.assertNotNull;

import com.weltetia.app.mall.JDApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.aura.AuraSetup;
import app.startup.InitManager;

/** The start task "AuraInit" sets up the bundle framework in the main process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class AuraInitTaskTest {

    @Test
    public void theAuraTaskSetsUpTheBundleFramework() {
        InitManager.initTask(RuntimeEnvironment.getApplication(), "AuraInit");

        // Only a non-null instance is checked, not what it holds.
        assertNotNull(AuraSetup.instance);
    }
}
