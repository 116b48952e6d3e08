/*
 * Checks that an nxview link dispatched from a MainFrameActivity puts a LayerContainerView into
 * that page's window, with a WebView loading the link's url. open() routes the link through
 * OpenAppJumpController and then builds the InterfaceActivity it started, which must finish at
 * once. It then searches the page's decor view with find(), a depth-first type search.
 */
package com.weltetia.app.mall.basic.deshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.XView2.v3.render.impl.LayerContainerView;
import com.weltetia.common.jump.OpenAppJumpController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** An nxview link that a page opens puts its layer on that page, not on the transit screen that closes at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class NxviewLinkTest {

    /**
     * Returns the view itself when it already has the type, since the loop is skipped; otherwise
     * it returns the first match among the children, depth first, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** The layer that the link, opened from a new main frame, put on that page (null when none). */
    private static LayerContainerView open(String params) {
        Activity page = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Uri link = Uri.parse("openapp.jdmobile://virtual?params=" + Uri.encode(params));
        // dispatchJumpRequest must accept the link and start InterfaceActivity from the page. That
        // intent is then built into a real activity so that the link is actually handled.
        assertTrue(OpenAppJumpController.dispatchJumpRequest(page, new Intent(Intent.ACTION_VIEW, link)));
        assertTrue(Robolectric.buildActivity(InterfaceActivity.class, shadowOf(page).getNextStartedActivity()).setup().get().isFinishing());
        // Runs anything the handler queued on the main thread before the page's views are
        // searched.
        ShadowLooper.idleMainLooper();
        return find(page.getWindow().getDecorView(), LayerContainerView.class);
    }

    @Test
    public void nxviewLinkShowsItsLayerOnThePageItCameFrom() {
        // Consent goes from false to true before reInit reruns the app's initialisation.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        // Each pass builds a fresh page; both urls, including one with a query string, must reach
        // the layer's WebView unchanged.
        for (String url : new String[]{"https://layer.example/a.html", "https://promo.example/b.html?x=1"}) {
            LayerContainerView layer = open("{\"des\":\"nxview\",\"params\":{\"params\":{\"url\":\"" + url + "\"}}}");
            assertNotNull(layer);
            assertEquals(url, shadowOf(find(layer, WebView.class)).getLastLoadedUrl());
        }
        // without the layer's params the handler shows nothing
        assertNull(open("{\"des\":\"nxview\"}"));
    }
}
