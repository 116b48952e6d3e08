/*
 * Stores an experiment group in the preferences FireEye reads, and nulls the cached preference
 * handle and group so no stale value answers. It then grants consent, restarts the app's init and
 * drains the main looper, so the group read back comes from storage.
 */
package fireeye;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.aura.config.SdkConfigAdapter;
import jma.util.SpHelper;

/** After consent the main process's "FireEyeInit" task starts FireEye, which then reads the activation state it stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class FireEyeInitTaskTest {

    @Test
    public void afterStartFireEyeReadsItsStoredExperimentGroup() {
        // Consent is cleared on the field first, so the setPrivacyAgreed(true) call below changes
        // it from false.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        SpHelper.prefs = null;
        SdkConfigAdapter.expInfo = null;
        app.getSharedPreferences("jma_sp_file", Context.MODE_PRIVATE).edit()
                .putString("expInfo", "{\"expGroup\":\"exp1\"}").commit();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        // Drains the main looper so that any init work posted there has run before the check.
        ShadowLooper.idleMainLooper();

        assertEquals("exp1", SdkConfigAdapter.getExpGroup());
    }
}
