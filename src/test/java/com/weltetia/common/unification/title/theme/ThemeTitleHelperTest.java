/*
 * Looks up a drawable and its "_dark" counterpart by name in the app package, then checks that
 * getTitleDrawableResourceId returns the first when the dark flag is false and the second when it
 * is true.
 */
package com.weltetia.common.unification.title.theme;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In dark mode a title icon is the app's "_dark" drawable of that name where one exists. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTitleHelperTest {

    @Test
    public void darkModeTakesTheDarkDrawableOfTheIcon() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        String pkg = app.getPackageName();
        // Both ids are resolved by name from the app's own resources, so the test compares against
        // whatever ids the build gives.
        int light = app.getResources().getIdentifier("jd_feed_skeleton_bg", "drawable", pkg);
        int dark = app.getResources().getIdentifier("jd_feed_skeleton_bg_dark", "drawable", pkg);

        assertEquals(light, ThemeTitleHelper.getTitleDrawableResourceId("jd_feed_skeleton_bg", "home", false));
        // The only change from the line above is the dark flag, set to true, which switches the
        // answer to the "_dark" drawable.
        assertEquals(dark, ThemeTitleHelper.getTitleDrawableResourceId("jd_feed_skeleton_bg", "home", true));
    }
}
