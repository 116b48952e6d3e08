/*
 * Starts the app with privacy agreed, then forwards a tnPage jump carrying a template id, a zip
 * url and synchronous loading from a host activity. It builds the TNPageActivity from the intent
 * that jump started. From the page's TNPageContainer config it takes the processor registered as
 * pageUtils and calls setStatusBarColorType, first with LIGHT and then with DARK, checking the
 * light-status-bar flag on the window's decor view after each call.
 */
package com.weltetia.common.tn.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jd.silk.api.TNPageContainer;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.taronativeImpl.TNPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;

/** A TN page's template sets its status bar through the "pageUtils" bridge that its container registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class PageBridgeProcessorTest {

    @Test
    public void pageTemplateTurnsTheStatusBarIconsDarkAndLight() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("templateId", "tpl_demo");
        params.putString("url", "https://tn.example/tpl_demo.zip");
        params.putBoolean("enableAsynLoad", false);
        // findHandler returns the jump handler registered under tnPage; under Robolectric,
        // starting an activity only records the intent, which getNextStartedActivity then reads
        // back to build the page.
        BaseDesJump handler = InterfaceActivity.findHandler("tnPage");
        handler.forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        TNPageActivity page = Robolectric.buildActivity(TNPageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TNPageContainer tnPage = (TNPageContainer) page.container.getPageContainer();
        IBridgeProcessor pageUtils = tnPage.getConfig().getPageProcessors().getPageProcessors().get("pageUtils");
        View decor = page.getWindow().getDecorView();
        // LIGHT sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons on a light bar; only
        // that bit is masked, so other flags on the decor view do not affect the checks.
        pageUtils.execute(new WeakReference<Activity>(page), "setStatusBarColorType", new Object[]{"LIGHT"});
        ShadowLooper.idleMainLooper();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // Running DARK after LIGHT shows that the flag gets cleared, not merely that it was never
        // set.
        pageUtils.execute(new WeakReference<Activity>(page), "setStatusBarColorType", new Object[]{"DARK"});
        ShadowLooper.idleMainLooper();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
