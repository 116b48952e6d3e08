/*
 * Makes the user count as signed in by putting an anonymous helper into UserUtil's static "helper"
 * field and saving the session. It then starts the main frame and taps the fifth navigation
 * button. reset() clears the selected index, the helper field and the saved session, because all
 * three outlive a single test in the same process.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;
import com.weltetia.common.utils.UserUtil;

import jd.wjlogin_sdk.common.WJLoginHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The personal tab goes through the sign-in; for a signed-in user the sign-in answers at once and the tab opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class NavigationLoginCallbackTest {

    @After
    public void reset() {
        // Index 0 is the tab the main frame is expected to start on in later tests.
        NavigationBase.getInstance().mCurrentIndex = 0;
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", null);
        LoginUserBase.logoutOnlineInfo();
    }

    @Test
    public void tappingThePersonalTabOfASignedInUserOpensIt() {
        JDPrivacyManager.privacyAgreed = true;
        // the sign-in SDK after a sign-in (its stand-in has no server to sign in with)
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", new WJLoginHelper() {
            @Override
            public boolean hasLogin() {
                return true;
            }

            @Override
            public String getPin() {
                return "pin_4";
            }
        });
        // Called after the helper is installed, so the saved info comes from it.
        LoginUserBase.saveInfoAfterLogin();
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<NavigationButton> buttons = frame.navigationFragment.navigationButtons;
        // Index 4 is the fifth button; checking that its navigation id is also 4 confirms that
        // list order and ids agree.
        NavigationButton personal = buttons.get(4);
        assertEquals(4, personal.getNavigationId());

        // Idling after the click lets any work the click posts to the main looper finish before
        // the asserts.
        personal.performClick();
        ShadowLooper.idleMainLooper();

        // The shared index moves to 4 only if the tab actually opened.
        assertEquals(4, NavigationBase.getInstance().mCurrentIndex);
        assertTrue(personal.isSelected());
    }
}
