/*
 * Registers resolvable deeplink targets with Robolectric's package manager and checks which
 * intents DeepLinkCommonHelper starts. The handle method builds the VIEW intent for a host's URI
 * in the app's package and maps it to a ResolveInfo, so only registered hosts resolve. The tests
 * then read the started intent's data, package, extras and flags.
 */
package com.weltetia.common.deeplinkhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkCommonHelperTest {

    private static void handle(Application app, String host) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jingdong://" + host)).setPackage(app.getPackageName());
        // The activity name is just the host plus "Activity". The tests only inspect the started
        // intent, so no such class has to exist.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = host + "Activity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** A host no page handles opens nothing; a handled one opens in the app, in a new task from a non-activity context. */
    @Test
    public void opensOnlyHostsTheAppHandles() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        // "nowhere" has no resolve entry, so the helper returns false and nothing is started.
        assertFalse(DeepLinkCommonHelper.startActivityDirect(app, "nowhere", extras));
        assertNull(shadowOf(app).getNextStartedActivity());

        handle(app, "shop");
        assertTrue(DeepLinkCommonHelper.startActivityDirect(app, "shop", extras));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("jingdong://shop", started.getDataString());
        assertEquals(app.getPackageName(), started.getPackage());
        assertEquals("v", started.getStringExtra("k"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Going back to the main frame clears the pages above it and stays in the activity's task. */
    @Test
    public void mainFrameClearsThePagesAbove() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        handle(activity.getApplication(), DeepLinkCommonHelper.HOST_MAIN);
        // HOST_MAIN turns into "home" in the URI checked below. It has to be registered first, or
        // the start fails like the "nowhere" case.
        assertTrue(DeepLinkCommonHelper.startMainFrameClearAllTask(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("jingdong://home", started.getDataString());
        // Each flag is tested by masking, so other flags the helper may add alongside these do not
        // break the test.
        int flags = started.getFlags();
        assertTrue((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertEquals(0, flags & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
