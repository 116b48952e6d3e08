/*
 * Runs an identity check from its entry point. IdentityVerityEngine.verify starts
 * LauncherActivity, which later starts the face-verify screen and finishes itself. Leaving that
 * screen through its dialog's negative button finishes it and gives the caller's callback exactly
 * one result: code 6 with the not-verified message. Both engines are singletons shared across
 * tests, so each test first ends any flow left open.
 */
package com.selroza.risk.identity.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.jd.aips.verify.config.VerificationSdk;
import com.jd.aips.verify.face.FaceVerifyEngine;
import com.jd.aips.verify.face.R;
import com.jd.aips.verify.face.activity.FaceVerifyNormalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void endLeftFlows() {
        // The engines are process-wide: a flow an earlier test left open is ended first.
        FaceVerifyEngine.getInstance().finishVerify(FaceVerifyEngine.getInstance().getSession());
        // Code 1 and an empty message are sent only to close a pending flow; the results list
        // below does not exist yet, so nothing sent here is recorded.
        IdentityVerityEngine.getInstance().callbackFinishSDK(1, "");
    }

    @Test
    public void theFaceScreenOpensAndLeavingItReportsNotVerifiedToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is granted on the application's shadow, so the flow's permission checks pass
        // under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        VerificationSdk.Config sdkConfig = new VerificationSdk.Config();
        sdkConfig.authentication_mode = 1;
        IdentityVerifyConfig config = new IdentityVerifyConfig();
        config.verificationSdk = new VerificationSdk();
        config.verificationSdk.config = sdkConfig;
        IdentityVerifyParams params = new IdentityVerifyParams();
        params.verifyConfig = config;
        IdentityVerifySession session = new IdentityVerifySession();
        session.verifyParams = params;
        session.verifyTracker = new IdentityVerifyTracker();
        List<String> results = new ArrayList<>();

        // The callback joins code and message with one space, so each result is a single string
        // such as "6 <message>" that the last assertion compares as a list.
        IdentityVerityEngine.getInstance().verify(app, session, (code, msg) -> results.add(code + " " + msg));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();

        // The config answer comes on a worker thread and is applied on the main thread.
        Intent face = null;
        // Polls up to 200 times, 10 ms apart (about 2 s), idling the main looper each round and
        // stopping as soon as a started activity appears.
        for (int i = 0; i < 200 && face == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            face = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(face);
        assertEquals(FaceVerifyNormalActivity.class.getName(), face.getComponent().getClassName());
        // The launcher finishes itself once it has handed over to the face screen.
        assertTrue(launcher.isFinishing());

        FaceVerifyNormalActivity page = Robolectric.buildActivity(FaceVerifyNormalActivity.class, face).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The face screen's dialog is shown after the looper is idled; it is cast to AlertDialog
        // so that its negative button can be clicked.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        // A single-element list shows the callback fired exactly once, with code 6 and the face
        // module's not-verified string.
        assertEquals(Collections.singletonList("6 " + app.getString(R.string.fcvf_not_verified)), results);
    }
}
