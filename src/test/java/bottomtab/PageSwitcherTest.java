/*
 * Shows one fragment of a two-entry switcher, then the other, then the first again. Each time,
 * only the fragment just shown should be visible and resumed, while the other stays added but
 * hidden and held at STARTED.
 */
package bottomtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.jd.lib.ttt.page.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageSwitcherTest {
    @Test
    public void onlyTheShownTabIsVisibleAndResumed() {
        // setup() takes the activity to resumed, so a fragment that is shown can reach RESUMED.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout main = new FrameLayout(activity);
        main.setId(R.Id.layout_main);
        activity.setContentView(main);

        PageSwitcher switcher = new PageSwitcher();
        // The switcher's fields are filled in directly instead of through a setup method.
        switcher.activity = activity;
        switcher.fragmentManager = activity.getSupportFragmentManager();
        switcher.fragments = new SparseArray<>();
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        switcher.fragments.put(0, first);
        switcher.fragments.put(1, second);

        switcher.showFragment(first);
        // After this second call the first fragment is still added, only hidden.
        switcher.showFragment(second);

        assertTrue(first.isAdded());
        assertTrue(first.isHidden());
        assertEquals(Lifecycle.State.STARTED, first.getLifecycle().getCurrentState());
        assertFalse(second.isHidden());
        assertEquals(Lifecycle.State.RESUMED, second.getLifecycle().getCurrentState());

        // Switching back swaps the two states.
        switcher.showFragment(first);
        assertFalse(first.isHidden());
        assertTrue(second.isHidden());
        assertEquals(Lifecycle.State.RESUMED, first.getLifecycle().getCurrentState());
    }
}
