/*
 * Opens the TN playground activity with the three template extras after a consented app restart
 * and checks that creation built its root layout and container helper. It then sends the page's
 * "closePage" bridge call through the activity's API processor and checks that the activity is
 * finishing.
 */
package com.weltetia.common.corepage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;

/** The TN playground (debug) opens on its template's extras, and its page's "closePage" call closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDTnPlaygroundActivityTest {

    @Test
    public void playgroundOpensAndClosesOnItsPagesCall() {
        // The consent flag is static, so it is cleared before the flow runs. Each run then starts
        // from the same state, whatever an earlier test in the same JVM left.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        Intent intent = new Intent(app, JDTnPlaygroundActivity.class)
                .putExtra("fullGroupVersionCode", "group@version@demoCard")
                .putExtra("zipCdnUrl", "https://cdn.example/demoCard.zip")
                .putExtra("zipMd5", "0123456789abcdef");
        JDTnPlaygroundActivity page = Robolectric.buildActivity(JDTnPlaygroundActivity.class, intent).setup().get();
        assertNotNull(page.rootLayout);
        assertNotNull(page.containerHelper);
        assertFalse(page.isFinishing());

        // The other arguments are null. Idling the main looper afterwards runs any finish the call
        // posted before the check.
        page.apiProcessor.executeWithTNApi(new WeakReference<Activity>(page), null, "closePage", null);
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }
}
