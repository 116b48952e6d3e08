package com.weltetia.app.mall.bundle.taromodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.unification.uniwidget.UnErrorPageView;
import com.zenvevik.api.util.TaroSDKInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TaroActivityTest {

    /** The page screen opened with a bundle's extras hosts the Taro page for it; a page the engine cannot run shows the load-failure page. */
    @Test
    @Config(application = JDApp.class)
    public void theScreenHostsThePageOfItsBundleAndShowsTheFailurePageWhenItCannotRun() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        TaroSDKInitHelper.getInstance().ensureInitializedSync(0);

        Bundle extras = new Bundle();
        extras.putString("taroId", "1001");
        extras.putString("taroVersion", "2.0.1");
        extras.putString("taroUrl", "https://bundles.example/1001.zip");
        extras.putString("taroModuleName", "GeneralCN_index");
        extras.putString("taroPageCode", "GeneralCN_index");
        ActivityController<TaroActivity> controller = Robolectric.buildActivity(TaroActivity.class,
                new Intent(app, TaroActivity.class).putExtras(extras)).setup();
        ShadowLooper.idleMainLooper();

        BaseTaroFragment fragment = (BaseTaroFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment);
        assertEquals("1001", fragment.taroConfig.taroId);
        assertEquals("GeneralCN_index", fragment.taroConfig.taroModuleName);
        assertSame(fragment.taroRootView, fragment.getView());
        // The engine stand-in never launches, so no page context is made: the page fails and, with
        // no downgrade link, the screen shows the load-failure page with its retry button.
        assertNull(fragment.taroPageContext);
        assertEquals(1, fragment.taroRootView.getChildCount());
        assertTrue(fragment.taroRootView.getChildAt(0) instanceof UnErrorPageView);
        assertFalse(controller.get().isFinishing());
    }
}
