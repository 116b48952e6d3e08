/*
 * Runs the app's startup with privacy consent given, then shows an XView layer on a plain
 * activity. It counts onXVivewClosed calls through the layer's callback.
 */
package com.weltetia.common.XView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.xview.XViewCallBackAdapter;
import app.xview.XViewEntity;

/** A layer with an auto-remove delay closes itself once the delay has passed on screen, also after its page was stopped and resumed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class XViewAutoRemoveTest {

    @Test
    public void autoRemoveRunsAgainAfterStopAndResume() {
        // The field is cleared first so setPrivacyAgreed(true) changes it from false before the
        // app is re-initialised.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        XView layer = new XView(page);
        layer.entity = new XViewEntity();
        // The delay is in milliseconds: 3000 matches the 3 seconds the looper is advanced below.
        layer.entity.autoRemoveDelayTime = 3000;
        final int[] closed = {0};
        layer.callBack = new XViewCallBackAdapter() {
            @Override
            public void onXVivewClosed() {
                closed[0]++;
            }
        };
        layer.displayXView();
        // Stopping and resuming right after display must neither cancel nor double the pending
        // auto-remove: exactly one close is counted after 3 s.
        layer.onStop();
        layer.onResume();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(1, closed[0]);
        // closeWay 1 is the value the layer records for this auto-removal.
        assertEquals(1, layer.closeWay);
    }
}
