/*
 * Starts the app with privacy consent, opens a TN playground page and builds two card configs
 * through the page's helper, taking the common bridge processor from each. A value set through one
 * processor is read through the other, and a removal through the second is seen by the first. Both
 * bridges are driven with the same weak reference to the page.
 */
package com.weltetia.common.tnhelper.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.corepage.JDTnPlaygroundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;

/** The cards of one TN playground page share one data cache through the common bridge the page registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TNCommBridgeTest {

    @Test
    public void cardsOfOnePageShareTheirCache() {
        // The static flag is cleared first, so setPrivacyAgreed(true) starts from a not-agreed
        // state whatever an earlier test in this JVM left in it.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        // reInit runs after consent is given, and the main looper is idled so that work it posts
        // has run before the page is built.
        app.reInit();
        ShadowLooper.idleMainLooper();
        JDTnPlaygroundActivity page = Robolectric.buildActivity(JDTnPlaygroundActivity.class,
                new Intent(app, JDTnPlaygroundActivity.class)).setup().get();

        // Each call builds a separate config, so any sharing between the two processors has to
        // come from the page and not from a builder.
        IBridgeProcessor first = bridgeOfACard(page);
        IBridgeProcessor second = bridgeOfACard(page);
        WeakReference<Activity> ref = new WeakReference<>(page);
        first.execute(ref, TNCommBridge.METHOD_SET_CACHE, new Object[]{"cartCount", 3});
        // The int 3 is boxed, so assertEquals compares objects here and the getter must return an
        // Integer 3 and not, for example, a Long.
        assertEquals(3, second.execute(ref, TNCommBridge.METHOD_GET_CACHE, new Object[]{"cartCount"}));

        second.execute(ref, TNCommBridge.METHOD_REMOVE_CACHE, new Object[]{"cartCount"});
        // The key was removed through the other processor, so a read through this one returns
        // null.
        assertNull(first.execute(ref, TNCommBridge.METHOD_GET_CACHE, new Object[]{"cartCount"}));
    }

    /** A card's config as the page builds it: the page's helper registers the common bridge on it. */
    private static IBridgeProcessor bridgeOfACard(JDTnPlaygroundActivity page) {
        TNContainerConfig.Builder builder = TNContainerConfig.Companion.createBuilderV2("tnc", page.rootLayout,
                new WeakReference<Context>(page));
        page.containerHelper.registerTNCommonBridge(builder);
        // The processor map is keyed by TNContainerHelper.MODULE_NAME, the name the page's helper
        // registers the bridge under.
        return builder.build().getProcessor().get(TNContainerHelper.MODULE_NAME);
    }
}
