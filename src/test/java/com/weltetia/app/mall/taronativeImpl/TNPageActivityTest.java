package com.weltetia.app.mall.taronativeImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The des "tnPage" opens TNPageActivity, which takes the link's template and starts loading it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TNPageActivityTest {

    @Test
    public void tnPageDesOpensThePageWithTheLinksTemplate() {
        JDPrivacyManager.privacyAgreed = false;
        ((JDApp) RuntimeEnvironment.getApplication()).reInit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("templateId", "tpl_demo");
        params.putString("url", "https://tn.example/tpl_demo.zip");
        params.putString("md5", "0123456789abcdef0123456789abcdef");
        params.putBoolean("enableAsynLoad", false);
        BaseDesJump handler = InterfaceActivity.findHandler("tnPage");
        handler.forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();

        TNPageActivity page = Robolectric.buildActivity(TNPageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("tpl_demo", page.templateId);
        assertEquals("https://tn.example/tpl_demo.zip", page.templateUrl);
        assertNotNull(page.rootLayout);
        assertNotNull(page.container);
        assertSame(page.rootLayout, page.container.getRootView().getParent());
    }
}
