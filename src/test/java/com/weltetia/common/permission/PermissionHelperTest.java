/*
 * Checks how PermissionHelper counts granted permissions, checks location scenes, and answers its
 * request methods through PermissionSceneCallback. Outcome appends the name of each callback it
 * receives to heard, so a test can see which callbacks fired and in which order; heard is cleared
 * between steps. Permissions are granted on the application through Robolectric's shadow, and
 * JdSdk is set up before each test.
 */
package com.weltetia.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltetia.common.permission.entity.SceneStatus;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * Overrides three callbacks and appends each name with a trailing ";". Any other callback
     * keeps the base class's behaviour and is not recorded.
     */
    static class Outcome extends PermissionHelper.PermissionSceneCallback {
        String heard = "";

        @Override
        public void onGranted() {
            heard += "granted;";
        }

        @Override
        public void onIgnored() {
            heard += "ignored;";
        }

        @Override
        public void onSceneIsEmpty() {
            heard += "sceneEmpty;";
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
    }

    @Test
    public void checksCountGrantedPermissions() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        assertEquals(PermissionHelper.NONE_GRANTED, PermissionHelper.checkPermissions(asked));
        // An empty array counts as none granted, not as all granted.
        assertEquals(PermissionHelper.NONE_GRANTED, PermissionHelper.checkPermissions(new String[0]));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PermissionHelper.PART_GRANTED, PermissionHelper.checkPermissions(asked));
        // With only one of the two granted, hasPermission is false. A null activity is accepted
        // here.
        assertFalse(PermissionHelper.hasPermission((Activity) null, Arrays.asList(asked)));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(PermissionHelper.ALL_GRANTED, PermissionHelper.checkPermissions(asked));
        // With both granted the count is ALL_GRANTED and hasPermission turns true.
        assertTrue(PermissionHelper.hasPermission((Activity) null, Arrays.asList(asked)));
        // An empty list gives false for hasPermission as well.
        assertFalse(PermissionHelper.hasPermission((Activity) null, Arrays.<String>asList()));
    }

    @Test
    public void eitherLocationPermissionServesAScene() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Outcome outcome = new Outcome();
        // An empty scene id is reported as SCENE_EMPTY. With a scene id and no location
        // permission, the status is NO_PERMISSION.
        assertEquals(SceneStatus.SCENE_EMPTY, PermissionHelper.hasLocationPermissionWithSceneV2("", "b"));
        assertEquals(SceneStatus.NO_PERMISSION, PermissionHelper.hasLocationPermissionWithSceneV2("s", "b"));
        // A request given an empty Bundle reaches onSceneIsEmpty, and only that callback.
        PermissionHelper.manualRequestLocationPermissionWithScene(activity, outcome, new Bundle());
        assertEquals("sceneEmpty;", outcome.heard);

        // Coarse location alone is enough for the scene check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(PermissionHelper.hasLocationPermissionWithScene("s", "b"));
        outcome.heard = "";
        // With the permission already held, the request answers onGranted straight away.
        PermissionHelper.manualRequestLocationPermissionWithScene(activity, outcome, "s", "b", "m");
        assertEquals("granted;", outcome.heard);
    }

    @Test
    public void aRequestThatCannotBeMadeIsIgnoredAndAGrantedOneAnsweredAtOnce() {
        Outcome outcome = new Outcome();
        Bundle bundle = PermissionHelper.generateBundle("m", "c", "f");
        // With a null activity no request can be made, so the answer is false and onIgnored.
        assertFalse(PermissionHelper.hasPermission(null, bundle, Manifest.permission.CAMERA, outcome));
        assertEquals("ignored;", outcome.heard);

        Activity finishing = Robolectric.buildActivity(Activity.class).create().get();
        // A finishing activity is treated the same way: the request is ignored.
        finishing.finish();
        outcome.heard = "";
        PermissionHelper.requestPermission(finishing, bundle, Manifest.permission.CAMERA, outcome, null, null);
        assertEquals("ignored;", outcome.heard);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        outcome.heard = "";
        // Already granted: onGranted comes at once, with nothing shown.
        PermissionHelper.requestPermission(activity, bundle, Arrays.asList(Manifest.permission.CAMERA), outcome, null, null);
        assertEquals("granted;", outcome.heard);
        assertTrue(PermissionHelper.hasPermission(activity, bundle, Manifest.permission.CAMERA, outcome));
        // heard is unchanged, so hasPermission on a granted permission does not call the callback
        // again.
        assertEquals("granted;", outcome.heard);
    }
}
