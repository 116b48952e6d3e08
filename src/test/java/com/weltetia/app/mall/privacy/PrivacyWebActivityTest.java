package com.weltetia.app.mall.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.privacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyWebActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).setPkgType(3).build());
    }

    @Test
    public void policyLinkOpensThePrivacyPageWithItsUrl() {
        JDPrivacyManager.getInstance().openUrl("https://policy.example/privacy.html");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyWebActivity.class.getName(), started.getComponent().getClassName());

        started.putExtra("title", "Privacy");
        PrivacyWebActivity activity = Robolectric.buildActivity(PrivacyWebActivity.class, started).setup().get();
        assertEquals("https://policy.example/privacy.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("Privacy", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void onlyHttpUrlsAreLoaded() {
        Intent intent = new Intent(app, PrivacyWebActivity.class).putExtra("url", "file:///data/secret");
        PrivacyWebActivity activity = Robolectric.buildActivity(PrivacyWebActivity.class, intent).setup().get();
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void emptyUrlOpensNothing() {
        JDPrivacyManager.getInstance().openUrl("");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
