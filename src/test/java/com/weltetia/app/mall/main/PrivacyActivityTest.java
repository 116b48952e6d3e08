/*
 * Drives the privacy activity's consent dialog. A deny click should close it and show a second,
 * different dialog while consent stays off. The agree button of the second dialog should then
 * record consent, close that dialog and start the main frame activity.
 */
package com.weltetia.app.mall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A refusal on the consent dialog brings the second dialog, whose agree records the consent and opens the main frame. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void disagreeShowsTheSecondDialogAndItsAgreeRecordsConsent() {
        // The consent flag is static, so it is reset to make the activity show the consent dialog.
        JDPrivacyManager.privacyAgreed = false;
        // setup runs create, start and resume, after which the consent dialog is the latest dialog
        // shown.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(com.weltetia.sdk.privacy.R.id.privacy_bottom_deny).performClick();
        // The dismissal and the second dialog are expected to appear only after the main looper
        // runs the work queued by the click.
        ShadowLooper.idleMainLooper();

        assertFalse(consent.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        // assertNotSame proves a new dialog was shown rather than the first one still being the
        // latest.
        assertNotSame(consent, second);
        assertTrue(second.isShowing());
        assertFalse(JDPrivacyManager.privacyAgreed);

        // the second dialog's buttons: message, agree, disagree
        ViewGroup buttons = (ViewGroup) ((ViewGroup) second.findViewById(android.R.id.custom)).getChildAt(0);
        View agree = buttons.getChildAt(1);
        agree.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(JDPrivacyManager.privacyAgreed);
        assertFalse(second.isShowing());
        // Robolectric records the started activity, which must be the main frame.
        assertEquals(MainFrameActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }
}
