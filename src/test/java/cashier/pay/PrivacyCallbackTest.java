/*
 * Sets up the SDK and runs the base-info init task, then turns the app's consent off and on and
 * checks that BaseInfo's answers follow it.
 */
package cashier.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.BaseInfoConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.init.BaseInfoInitTask;

/** The "initBaseInfo" task gives BaseInfo the app's privacy check: identifying values stay empty until the user agrees. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyCallbackTest {

    @After
    public void forgetTheChecks() {
        // Consent and BaseInfo's config are both static, so both are reset for the tests that
        // follow.
        JDPrivacyManager.setPrivacyAgreed(false);
        BaseInfo.init((BaseInfoConfig) null, false);
    }

    @Test
    public void baseInfoFollowsThePrivacyConsentAfterTheInitTask() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        new BaseInfoInitTask().init(app);

        JDPrivacyManager.setPrivacyAgreed(false);
        assertFalse(BaseInfo.isAgreedPrivacy());
        // Without consent the Android id comes back as an empty string, not null.
        assertEquals("", BaseInfo.getAndroidId());

        // The check is asked again on each call, so a later change of consent shows up without
        // running the task again.
        JDPrivacyManager.setPrivacyAgreed(true);
        assertTrue(BaseInfo.isAgreedPrivacy());
    }
}
