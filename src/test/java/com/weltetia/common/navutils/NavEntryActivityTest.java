package com.weltetia.common.navutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavEntryActivityTest {

    @Test
    public void deepLinkIsReopenedAsHttpInsideTheAppAndTheEntryFinishes() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ComponentName target = new ComponentName(app, "com.example.WebTarget");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);

        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.jdmobile://m.example.com/item?id=1"));
        ActivityController<NavEntryActivity> c = Robolectric.buildActivity(NavEntryActivity.class, in).create();

        assertTrue(c.get().isFinishing());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("http://m.example.com/item?id=1", started.getDataString());
        assertEquals(app.getPackageName(), started.getPackage());
    }

    @Test
    public void withoutDataItOnlyFinishes() {
        ActivityController<NavEntryActivity> c = Robolectric.buildActivity(NavEntryActivity.class, new Intent()).create();
        assertTrue(c.get().isFinishing());
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
