/*
 * Restarts the app with consent and sends the "nxview" handler a params bundle whose JSON carries
 * a page url. It then checks that the layer cache holds an XView1LayerHandler and that an XView
 * sits somewhere in the opening activity's view tree.
 */
package app.xview.layer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.XView.XView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The "nxview" deeplink with a page url shows an XView 1 layer over the page that opened it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class XView1LayerHandlerTest {

    /**
     * Depth-first search over the view tree that returns true at the first view matching the type,
     * subclasses included.
     */
    private static boolean contains(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void urlLayerIsShownOverThePage() {
        // Same start-up as the other consent tests: reset the flag, set it through the manager,
        // reinitialise, and idle the looper so posted start-up work runs.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        // The url is nested under an inner "params" object inside the bundle's "params" string.
        params.putString("params", "{\"params\":{\"url\":\"https://layer.example/promo.html\"}}");
        BaseDesJump handler = InterfaceActivity.findHandler("nxview");
        handler.forward(page, params);
        ShadowLooper.idleMainLooper();
        // Takes the first cache entry only, so an empty cache would throw here rather than fail
        // the assertion.
        assertTrue(LayerRenderCache.INSTANCE.getLayerCache().values().iterator().next() instanceof XView1LayerHandler);
        // Searches from the decor view so a layer attached anywhere in the window is found.
        assertTrue(contains(page.getWindow().getDecorView(), XView.class));
    }
}
