/*
 * Checks, under Robolectric with the app's own Application class, that the app router held by the
 * TaroNative engine singleton turns a laid-out view into a showing popup whose content is that
 * same view. The test resets privacy consent, re-runs the app's startup, builds a real activity
 * holding the view in a sized container, then calls showPopView.
 */
package com.weltetia.app.mall.taronativeImpl;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNAppRouter;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The engine's router (set up at startup) lifts a TN view out of its container into a TNPopView. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TNPopViewTest {

    @Test
    public void showPopViewMovesTheTemplateViewIntoAShownTNPopView() {
        // Consent is cleared before reInit so startup runs again from the not-agreed state, and
        // the router read below is the one that startup installs.
        JDPrivacyManager.privacyAgreed = false;
        ((JDApp) RuntimeEnvironment.getApplication()).reInit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        View tnRoot = new View(activity);
        container.addView(tnRoot, new FrameLayout.LayoutParams(300, 200));
        activity.setContentView(container, new FrameLayout.LayoutParams(300, 200));
        // Measuring and laying out the container at exactly 300 by 200 gives tnRoot a real size
        // before it is handed to showPopView.
        container.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 300, 200);
        ITNAppRouter.PopViewConfig config = new ITNAppRouter.PopViewConfig();
        config.viewGroup = container;
        config.tnRootView = tnRoot;

        // The router comes from the engine's controller configuration, not from one built in the
        // test.
        PopupWindow pop = TaroNative.INSTANCE.getController().getBasicConfig().getAppRouter()
                .showPopView(activity, config);

        assertTrue(pop instanceof TNPopView);
        assertTrue(pop.isShowing());
        // assertSame checks identity: the popup's content is the very view that sat in the
        // container.
        assertSame(tnRoot, pop.getContentView());
    }
}
