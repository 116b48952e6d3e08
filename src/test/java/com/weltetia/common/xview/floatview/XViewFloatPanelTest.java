package com.weltetia.common.xview.floatview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.jd.xviewlib.XViewLibLoader;
import com.jd.xviewlib.service.IXViewFloatView;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.xviewfloat.R;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.XView2.v3.api.XViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

/** XView 2.0's install starts the float panel service: a started page gets the panel's window, and logs reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class XViewFloatPanelTest {

    @Test
    public void panelIsShownWhenAPageStartsAndShowsLogs() throws Exception {
        // install and the panel's lifecycle hook run once per process: an app started by an earlier test may hold them
        Field installed = XViewManager.class.getDeclaredField("installed");
        installed.setAccessible(true);
        installed.setBoolean(null, false);
        Field manager = XViewFloatManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        ShadowSettings.setCanDrawOverlays(true);
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        Robolectric.buildActivity(Activity.class).setup();
        View panel = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(R.XviewFloatIds.ll_panel) != null) {
                panel = root;
            }
        }
        assertNotNull(panel);

        XViewLibLoader.INSTANCE.get(IXViewFloatView.class).showLog("layer shown");
        TextView content = panel.findViewById(R.XviewFloatIds.tv_content);
        assertTrue(content.getText().toString().contains("layer shown"));
    }
}
