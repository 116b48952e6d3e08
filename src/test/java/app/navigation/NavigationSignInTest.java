/*
 * Follows the signed-out path end to end. Tapping the personal tab starts an intent, which is
 * resolved to SignInActivity and used to build that page. The page is then driven through its
 * account field and sign-in button. The first click, with an empty account, must leave the page
 * open with an error. The second, with an account typed in, must finish the page, store the
 * account as the user pin and select the personal tab on the main frame.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;
import com.weltetia.common.utils.UserUtil;

import login.SignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Signed out, the personal tab opens the sign-in page; an empty account is refused, a signed-in account opens the tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class NavigationSignInTest {

    @After
    public void reset() {
        NavigationBase.getInstance().mCurrentIndex = 0;
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", null);
        LoginUserBase.logoutOnlineInfo();
    }

    @Test
    public void signedOutThePersonalTabOpensAfterSigningIn() {
        JDPrivacyManager.privacyAgreed = true;
        // Also runs before the frame is built, so a session left by an earlier test cannot skip
        // the sign-in page.
        reset(); // process-wide: an earlier test may have left a user signed in
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        NavigationButton personal = frame.navigationFragment.navigationButtons.get(4);

        personal.performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the shadow.
        Intent open = shadowOf(frame).getNextStartedActivity();
        // Resolving through the package manager checks where the intent actually leads, not just
        // the class it names.
        assertEquals(SignInActivity.class.getName(), open.resolveActivity(frame.getPackageManager()).getClassName());
        SignInActivity page = Robolectric.buildActivity(SignInActivity.class, open).setup().get();

        page.signIn.performClick();
        // With an empty account the field shows an error, and the page neither finishes nor signs
        // anyone in.
        assertNotNull(page.account.getError());
        assertFalse(page.isFinishing());
        assertFalse(LoginUserBase.hasLogin());

        page.account.setText("reader_4");
        page.signIn.performClick();
        // Lets the result reach the main frame before the tab is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertEquals("reader_4", LoginUserBase.getUserPin());
        assertEquals(4, NavigationBase.getInstance().mCurrentIndex);
        // The button taken before the sign-in is the one now selected.
        assertTrue(personal.isSelected());
    }
}
