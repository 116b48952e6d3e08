/*
 * Starts the main frame, taps the fourth navigation button, labelled "Cart", and checks that
 * selection moves to it from the first button and that the shared NavigationBase index follows.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TabButtonActionTest {

    @After
    public void backToTheHomeTab() {
        // the selected tab is process-wide: later tests start the main frame on the home tab
        NavigationBase.getInstance().mCurrentIndex = 0;
    }

    @Test
    public void tappingTheCartTabOfTheStartedMainFrameSelectsIt() {
        JDPrivacyManager.privacyAgreed = true;
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<NavigationButton> buttons = frame.navigationFragment.navigationButtons;
        // Index 3 is the fourth button; the label check ensures the test taps the cart tab and not
        // whatever button happens to sit at that position.
        NavigationButton cart = buttons.get(3);
        assertEquals("Cart", cart.getLabel());
        // This precondition depends on the index having been reset to 0 after any earlier test.
        assertTrue(buttons.get(0).isSelected());

        cart.performClick();
        ShadowLooper.idleMainLooper();

        // The singleton index and both buttons' states must change together; the first button has
        // to lose its selection.
        assertEquals(3, NavigationBase.getInstance().mCurrentIndex);
        assertTrue(cart.isSelected());
        assertFalse(buttons.get(0).isSelected());
    }
}
