/*
 * Checks that LoginUserHelper holds back work while nobody is signed in. After LoginUserBase.init
 * the user is signed out, and two calls on a Robolectric activity must start sign-in pages instead
 * of running the work.
 */
package com.weltetia.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginUserHelperTest {

    /** Work behind a sign-in waits for it: signed out, the sign-in page opens for the caller's result and the work does not run. */
    @Test
    public void signedOutWorkWaitsForTheSignIn() {
        LoginUserBase.init();
        assertFalse(LoginUserBase.hasLogin());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record that it ran.
        final boolean[] ran = new boolean[1];

        LoginUserHelper.getInstance().executeLoginRunnable(activity, () -> ran[0] = true, 1639);
        // This overload takes no request code and gets null work, yet it still opens a page, this
        // time one started without a result request.
        LoginUserHelper.getInstance().executeLoginRunnable(activity, null);

        assertFalse(ran[0]);
        // The first started page carries the caller's request code.
        assertEquals(1639, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("jingdong://login", shadowOf(activity).getNextStartedActivity().getDataString());
        // Exactly two pages were started, one for each call.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
