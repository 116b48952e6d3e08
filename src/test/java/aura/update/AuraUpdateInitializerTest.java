/*
 * Builds the main frame activity with privacy consent on and checks that creating it leaves the
 * bundle-update manager uninitialised. It then drains the main looper and expects the manager to
 * be initialised and the recorded update state to read "success".
 */
package aura.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.aura.AuraState;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.aura.sdk.update.AuraUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The main frame sets up the bundle-update manager once its queue first goes idle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class AuraUpdateInitializerTest {

    /** The manager and the recorded update state are process-wide. */
    @Before
    public void notSetUp() {
        // The manager and the update state are both process-wide, so without this reset a value
        // left by another test could make the checks below pass or fail on its own.
        AuraUpdateManager.getInstance().setConfig(null);
        AuraState.updateAuraUpdateState("none", "", null);
    }

    @Test
    public void theMainFrameSetsUpTheUpdateManagerWhenIdle() {
        JDPrivacyManager.privacyAgreed = true;
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).create().get();
        assertFalse(AuraUpdateManager.getInstance().isHasInit());

        // Runs the work that create() queued on the main looper.
        ShadowLooper.idleMainLooper();

        assertTrue(AuraUpdateManager.getInstance().isHasInit());
        assertEquals("success", AuraState.formatAuraUpdateState());
    }
}
