/*
 * Drives the app's start under Robolectric the way the launcher would. The launcher activity is
 * built with a MAIN/LAUNCHER intent, the screen it forwards to is read from its shadow and built
 * in turn, and the main looper is idled so posted work has run. Each test begins as a fresh
 * install by clearing the static consent flag. The tests then check the consent dialog, the main
 * frame reached after agreeing and a deep link followed after consent, reading each shadow's queue
 * of started activities in the order the screens start them.
 */
package com.jd.jdlite.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jd.jdlite.home.JDLiteHomeFragment;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.WebActivity;
import com.weltetia.app.mall.main.MainActivity;
import com.weltetia.app.mall.main.PrivacyActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app started as Android starts it (its Application, then the launcher screen). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The explicit class lets buildActivity create MainActivity from the same action and category
     * Android uses for a launcher tap.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** Launches the launcher screen and the screen it forwards to, which is returned. */
    private static PrivacyActivity startFresh() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        // getNextStartedActivity takes the queued start off the shadow's queue, so callers that
        // read this shadow again see only later starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        // Idling runs work posted during setup, such as showing the dialog the first test
        // inspects, before the screen is returned.
        ShadowLooper.idleMainLooper();
        return privacy;
    }

    /** A fresh install: Robolectric clears the preferences between tests, not their mirror in this static. */
    @Before
    public void freshInstall() {
        // If this were not reset, a consent given in one test would make MainActivity skip
        // PrivacyActivity in the next, and startFresh's class assertion would fail.
        JDPrivacyManager.privacyAgreed = false;
    }

    @Test
    public void aFreshStartShowsThePrivacyConsentFirst() {
        startFresh();
        // The latest dialog after a fresh start is expected to be the consent prompt, identified
        // by its agree button.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        assertTrue(consent.isShowing());
        assertNotNull(consent.findViewById(com.weltetia.sdk.privacy.R.id.privacy_bottom_agree));
    }

    @Test
    public void afterConsentTheMainFrameShowsItsBottomNavigationAndTheHomeTab() {
        PrivacyActivity privacy = startFresh();
        // The agree click is what makes PrivacyActivity start the main frame, whose queued intent
        // is then replayed into a real MainFrameActivity.
        ShadowDialog.getLatestDialog().findViewById(com.weltetia.sdk.privacy.R.id.privacy_bottom_agree).performClick();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(MainFrameActivity.class.getName(), next.getComponent().getClassName());

        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(frame.navigationFragment);
        ViewGroup bar = frame.findViewById(com.jd.jdlite.R.id.navigation_fragment);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getChildCount() > 0);
        // the home tab is selected and shows its page in the content area
        Fragment home = frame.getSupportFragmentManager().findFragmentById(com.jd.jdlite.R.id.content_layout);
        // The fragment held in the content area must be the home tab's, with its view created and
        // visible.
        assertTrue(home instanceof JDLiteHomeFragment);
        assertNotNull(home.getView());
        assertEquals(View.VISIBLE, home.getView().getVisibility());

        // A later start goes straight to the main frame.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        // Consent is now recorded, so a second launcher start forwards to the main frame instead
        // of the privacy screen.
        assertEquals(MainFrameActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterConsentTheStartFollowsADesMLinkToTheWebPage() throws Exception {
        PrivacyActivity privacy = startFresh();
        ShadowDialog.getLatestDialog().findViewById(com.weltetia.sdk.privacy.R.id.privacy_bottom_agree).performClick();
        // Consent has to be given before the link is followed, and the main-frame start it causes
        // is checked and taken off the queue here.
        assertEquals(MainFrameActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        // the transit screen starts the implicit jingdong://webActivity intent, which the start resolves as Android does
        Intent link = Start.intentFor(privacy, new String[] {
                "openapp.jdmobile://virtual?params={\"des\":\"m\",\"url\":\"https://m.example.com/a\"}"});
        // The link resolves to InterfaceActivity, and following what that activity starts must end
        // on WebActivity.
        assertEquals(InterfaceActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(Start.follow(Robolectric.buildActivity(InterfaceActivity.class, link).setup().get()) instanceof WebActivity);
    }
}
