/*
 * Checks the singleton that keeps a page link for recovery. Saving and reading back returns the
 * link, saving "" clears it, and toBackground with a product detail class name clears it when no
 * sign-in has been done.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertEquals;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageRecoverControllerTest {
    @Before
    public void setUp() {
        // The SDK is initialised with the test application before each test uses the controller.
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
    }

    @Test
    public void savedPageIsReadBackAndEmptyClearsIt() {
        PageRecoverController c = PageRecoverController.getInstance();
        // With nothing saved, the link reads as "", not null.
        assertEquals("", c.getPageInfo());
        c.savePageInfo("openapp.jdmobile://virtual?params={}");
        assertEquals("openapp.jdmobile://virtual?params={}", c.getPageInfo());
        c.savePageInfo("");
        assertEquals("", c.getPageInfo());
    }

    @Test
    public void goingToBackgroundWhileSignedOutClearsTheSavedPage() {
        PageRecoverController c = PageRecoverController.getInstance();
        c.savePageInfo("openapp.jdmobile://virtual?params={}");
        // The class name is passed as the page going to background; with no sign-in, the saved
        // link is dropped.
        c.toBackground("com.jd.lib.productdetail.ProductDetailActivity");
        assertEquals("", c.getPageInfo());
    }
}
