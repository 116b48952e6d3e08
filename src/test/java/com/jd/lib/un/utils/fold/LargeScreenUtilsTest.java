/*
 * Checks LargeScreenUtils' large-screen test at a phone size, at a tablet size and with a null
 * Context.
 */
package com.jd.lib.un.utils.fold;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LargeScreenUtilsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void phoneIsNotLargeScreen() {
        assertFalse(LargeScreenUtils.isSupportLargeScreen(RuntimeEnvironment.getApplication()));
        // Even on a phone-sized screen, the list of display sizes is not empty.
        assertFalse(LargeScreenUtils.getAllDisplaySize(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void tabletIsLargeScreen() {
        assertTrue(LargeScreenUtils.isSupportLargeScreen(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void nullContextIsNotLargeScreen() {
        // A null Context gives false rather than an exception.
        assertFalse(LargeScreenUtils.isSupportLargeScreen(null));
    }
}
