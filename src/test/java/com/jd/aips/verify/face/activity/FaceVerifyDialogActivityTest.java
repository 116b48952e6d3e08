/*
 * Runs a whole identity check whose config selects authentication mode 3. The engine starts
 * LauncherActivity, which starts the face page, and the test builds each started activity by hand.
 * It then checks that the page has stopped verifying, is finishing, and has reported exactly one
 * result. The engines are singletons, so each test first ends any flow that an earlier one left
 * open.
 */
package com.jd.aips.verify.face.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jd.aips.verify.config.VerificationSdk;
import com.jd.aips.verify.face.FaceVerifyEngine;
import com.jd.aips.verify.face.R;
import com.selroza.risk.identity.verify.IdentityVerifyConfig;
import com.selroza.risk.identity.verify.IdentityVerifyParams;
import com.selroza.risk.identity.verify.IdentityVerifySession;
import com.selroza.risk.identity.verify.IdentityVerifyTracker;
import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.selroza.risk.identity.verify.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The dialog-style face page (authentication mode 3): a failed attempt frees the camera and ends the flow as not verified. */
@RunWith(RobolectricTestRunner.class)
public class FaceVerifyDialogActivityTest {

    @Before
    public void endLeftFlows() {
        // Closes the face engine's current session and tells the identity engine that the SDK
        // finished with code 1, so no earlier flow answers this test's callback.
        FaceVerifyEngine.getInstance().finishVerify(FaceVerifyEngine.getInstance().getSession());
        IdentityVerityEngine.getInstance().callbackFinishSDK(1, "");
    }

    @Test
    public void aFailedAttemptOnTheDialogPageReportsNotVerifiedToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the face page finds the camera permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        VerificationSdk.Config sdkConfig = new VerificationSdk.Config();
        sdkConfig.authentication_mode = 3;
        IdentityVerifyConfig config = new IdentityVerifyConfig();
        config.verificationSdk = new VerificationSdk();
        // The mode sits several levels down: session, params, verify config, verification SDK,
        // then its config.
        config.verificationSdk.config = sdkConfig;
        IdentityVerifyParams params = new IdentityVerifyParams();
        params.verifyConfig = config;
        IdentityVerifySession session = new IdentityVerifySession();
        session.verifyParams = params;
        session.verifyTracker = new IdentityVerifyTracker();
        List<String> results = new ArrayList<>();

        // Each result is kept as "code message", so the list shows both parts and how many times
        // the callback ran.
        IdentityVerityEngine.getInstance().verify(app, session, (code, msg) -> results.add(code + " " + msg));
        Robolectric.buildActivity(LauncherActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent face = null;
        // The face page is not started at once, so the loop idles the main looper and checks again
        // every 10 ms, up to 200 times (about 2 s).
        for (int i = 0; i < 200 && face == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            face = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(face);
        assertEquals(FaceVerifyDialogActivity.class.getName(), face.getComponent().getClassName());

        FaceVerifyDialogActivity page = Robolectric.buildActivity(FaceVerifyDialogActivity.class, face).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(page.presenter.verifying);
        assertTrue(page.isFinishing());
        // Expects exactly one result: code 6 with the page's not-verified text.
        assertEquals(Collections.singletonList("6 " + app.getString(R.string.fcvf_not_verified)), results);
    }
}
