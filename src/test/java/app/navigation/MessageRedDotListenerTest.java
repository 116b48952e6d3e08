/*
 * Drives the message badge through the app-wide event bus. After the main frame starts, a button
 * named "message" is appended to the shared NavigationBase button list. Counts posted as
 * NewMessageRedInfo events are then expected to appear on the bar's badge. The main looper is
 * idled after each post so that delivery on the main thread finishes before the views are read.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.messagecenter.view.NewMessageRedInfo;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class MessageRedDotListenerTest {

    /**
     * Returns the first direct TextView child of the bar, or null when there is none; nested views
     * are not searched.
     */
    private static TextView badge(ViewGroup bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                return (TextView) bar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aMessageCountPostedOnTheBusBadgesTheMessageTabOfTheStartedMainFrame() {
        JDPrivacyManager.privacyAgreed = true;
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The list is copied before adding, so the list object the singleton held is left
        // unchanged; the copy is then installed in its place.
        List<NavigationButton> buttons = new ArrayList<>(NavigationBase.getInstance().buttons);
        buttons.add(new NavigationButton(frame, 11, "message", null));
        NavigationBase.getInstance().buttons = buttons;

        // The event's name matches the added button; a count of 120 is expected to be capped and
        // shown as "99+".
        EventBus.getDefault().post(new NewMessageRedInfo("message", 120, false));
        ShadowLooper.idleMainLooper();

        TextView badge = badge(frame.navigationFragment.navigationBarView);
        assertNotNull(badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());

        // A count of zero hides the badge, and the same TextView found earlier is the one checked.
        EventBus.getDefault().post(new NewMessageRedInfo("message", 0, false));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
