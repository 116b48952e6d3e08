package com.weltetia.common.navutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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

/** The link trampoline: an outside link is opened in its http form by the app's page for it, and the trampoline finishes. */
@RunWith(RobolectricTestRunner.class)
public class NavEntryActivityTest {

    @Test
    public void linkIsOpenedAsHttpAndTheTrampolineFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a page of the app that opens http links
        ComponentName web = new ComponentName(app.getPackageName(), "com.weltetia.app.mall.open.JDMAWebActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(web, filter);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jdnav://m.example.com/item?id=1"));
        ActivityController<NavEntryActivity> controller = Robolectric.buildActivity(NavEntryActivity.class, link).create();

        assertTrue(controller.get().isFinishing());
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("http://m.example.com/item?id=1", opened.getDataString());
    }
}
