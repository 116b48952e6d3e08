/*
 * Initialises JdSdk on the Robolectric application, then calls JDPrivacyManager.openUrl and
 * inspects the next activity started on that application. A url starts PrivacyWebActivity with the
 * url in its "url" extra, and an empty string starts nothing.
 */
package com.weltetia.app.mall.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consent dialog's policy links (app/privacy/ui spans) open their page through openUrl. */
@RunWith(RobolectricTestRunner.class)
public class JDPrivacyManagerOpenUrlTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).setPkgType(3).build());
    }

    @Test
    public void policyLinkOpensThePrivacyPageWithItsUrl() {
        JDPrivacyManager.getInstance().openUrl("https://policy.example/privacy.html");
        // The start is read from the application's shadow, so openUrl's startActivity must be
        // recorded there for this to find it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://policy.example/privacy.html", started.getStringExtra("url"));
    }

    @Test
    public void emptyUrlOpensNothing() {
        JDPrivacyManager.getInstance().openUrl("");
        // An empty string is turned away before any start, so the application has no started
        // activity to return.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
