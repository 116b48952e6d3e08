package com.weltetia.common.xview.floatview;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** XView 2.0's install starts the float panel service, which puts the panel in its window when a page starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class XViewFloatPanelTest {

    @Test
    public void panelIsShownWhenAPageStarts() {
        ShadowSettings.setCanDrawOverlays(true);
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        Robolectric.buildActivity(Activity.class).setup();
        boolean shown = false;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            shown |= root.findViewById(com.weltetia.app.mall.bundle.xviewfloat.R.XviewFloatIds.ll_panel) != null;
        }
        assertTrue(shown);
    }
}
