/*
 * Starts the real main activity under Robolectric with the configured application class and
 * inspects its navigation fragment. The first test checks the default bar background and how it
 * changes in immersive mode. The second checks that a message badge still reaches the bar after
 * the fragment's view is torn down and rebuilt. Each test sets the privacy flag before setup() and
 * drains the main looper afterwards, so that work posted during start-up has run before the bar is
 * read.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.navigationbar.JDNavigationFragment;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class BottomBarBackgroundTest {

    @Test
    public void theStartedMainFrameBarGetsTheDefaultBackgroundWhichTurnsDarkWhenImmersive() {
        JDPrivacyManager.privacyAgreed = true;
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        JDNavigationFragment bar = frame.navigationFragment;
        // Kept so that it can be compared by identity after the immersive switch.
        Drawable light = bar.bottomImage.getDrawable();
        assertNotNull(light);
        assertTrue(NavigationBase.getInstance().isUseDefaultBg);

        // Immersive mode must install a different drawable object; keeping the light one would
        // fail assertNotSame.
        bar.applyImmersive(true);

        assertNotNull(bar.bottomImage.getDrawable());
        assertNotSame(light, bar.bottomImage.getDrawable());
    }

    @Test
    public void aBadgeSetAfterTheBarIsRebuiltShowsOnTheNewBar() {
        JDPrivacyManager.privacyAgreed = true;
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        JDNavigationFragment bar = frame.navigationFragment;
        NavigationButton tab = bar.navigationButtons.get(0);
        // Badges the first tab with a count of 3 on the bar as first built.
        bar.updateMessageBadge(1, 3, tab);

        // Detaching and then attaching with commitNow runs synchronously and recreates the
        // fragment's view, so navigationBarView refers to the rebuilt bar when the next badge is
        // set.
        frame.getSupportFragmentManager().beginTransaction().detach(bar).commitNow();
        frame.getSupportFragmentManager().beginTransaction().attach(bar).commitNow();
        // The new count must appear on the rebuilt bar; a badge still tied to the old view would
        // keep showing 3.
        bar.updateMessageBadge(1, 5, tab);

        TextView badge = null;
        // The loop keeps the last TextView child it finds, so if the bar has several, the last one
        // is the one checked.
        for (int i = 0; i < bar.navigationBarView.getChildCount(); i++) {
            View child = bar.navigationBarView.getChildAt(i);
            if (child instanceof TextView) {
                badge = (TextView) child;
            }
        }
        assertNotNull(badge);
        assertEquals("5", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
