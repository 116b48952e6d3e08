/*
 * Runs the hybrid core init task with consent turned off, then checks the web SDK's flag that
 * forces the system WebView.
 */
package app.startup;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.web.sdk.DongSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hybrid core task preloads the web core; before privacy consent the system WebView is forced. */
@RunWith(RobolectricTestRunner.class)
public class HybridCoreInitTaskTest {

    @Test
    public void withoutConsentTheCoreTaskForcesTheSystemWebView() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        JDPrivacyManager.privacyAgreed = false;
        // Clears the forced flag first, so a true result can only come from the task and not from
        // an earlier test in the same process.
        DongSdkManager.forceSysWebView(false);

        new HybridCoreInitTask().init(app);

        assertTrue(DongSdkManager.isSysWebViewForcedByOuter());
    }
}
