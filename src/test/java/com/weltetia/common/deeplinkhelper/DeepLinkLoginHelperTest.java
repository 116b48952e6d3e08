/*
 * Starts a login through DeepLinkLoginHelper while logged out, builds the sign-in activity from
 * the intent the helper started, and presses back. It checks that the cancel callback receives the
 * "cart" tag passed in and that the success callback never runs.
 */
package com.weltetia.common.deeplinkhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.weltetia.common.login.ICancelLogin;
import com.weltetia.common.login.LoginUserBase;

import login.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkLoginHelperTest {

    @Test
    public void leavingTheSignInPageCancelsTheLoginNotSucceeds() {
        LoginUserBase.init();
        assertFalse(LoginUserBase.hasLogin());
        // Slot 0 records onCancel's message and slot 1 records onSuccess's, so both outcomes can
        // be asserted after the back press.
        final String[] result = new String[2];
        Application app = RuntimeEnvironment.getApplication();
        DeepLinkLoginHelper.startLoginActivity(app, null, new ICancelLogin() {
            @Override
            public void onCancel(String msg) {
                result[0] = msg;
            }

            @Override
            public void onSuccess(String msg) {
                result[1] = msg;
            }
        }, "cart");
        Robolectric.buildActivity(SignInActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().onBackPressed();
        assertEquals("cart", result[0]);
        assertEquals(null, result[1]);
    }
}
