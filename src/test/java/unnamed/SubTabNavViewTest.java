/*
 * Checks that TopContainer.setTopTabNav, given a page whose entity comes from a first-level tab
 * with three sub tabs, shows a visible SubTabNavView with one list item per sub tab and the preset
 * tab marked selected. The page entity is built by the first-level item's getSubTTTElbeTixEntity
 * from a FirstElbeTixEntity carrying targetSubTabIndex 1. The test then calls the strip's
 * onPageSelected(2) and expects the selected flag to move from the second sub tab to the third.
 * That shows the strip updates the same SubNaviItem objects the test holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jd.lib.ttt.elbetix.model.FirstElbeTixEntity;
import com.jd.lib.ttt.elbetix.model.FirstNaviItem;
import com.jd.lib.ttt.elbetix.model.SubNaviItem;
import com.jd.lib.ttt.elbetix.model.SubTabConfigEntity;
import com.jd.lib.ttt.frame.model.BasicPageInfo;
import com.jd.lib.ttt.frame.model.MultiPageEntity;
import com.jd.lib.ttt.page.view.TopContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A first-level tab's inner page shows its sub tabs in the top container's sub tab strip. */
@RunWith(RobolectricTestRunner.class)
public class SubTabNavViewTest {

    private static SubNaviItem tab(String title) {
        SubNaviItem item = new SubNaviItem();
        item.title = title;
        return item;
    }

    @Test
    public void theSubTabsOfTheOpenedTopTabAreShownWithItsPresetTabSelected() {
        // Fresco has to be initialised before any of its drawee views are inflated, so this is
        // done before any view is built.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FirstNaviItem top = new FirstNaviItem();
        top.subTabConfig = new SubTabConfigEntity();
        // Colours for selected and default titles and subtitles, given as #RRGGBB strings.
        top.subTabConfig.titleSelectedColor = "#FA2C19";
        top.subTabConfig.titleDefaultColor = "#1A1A1A";
        top.subTabConfig.subTitleSelectedColor = "#FFFFFF";
        top.subTabConfig.subTitleDefaultColor = "#8C8C8C";
        List<SubNaviItem> subTabs = new ArrayList<>();
        subTabs.add(tab("All"));
        subTabs.add(tab("New"));
        subTabs.add(tab("Hot"));
        top.subTabList = subTabs;
        FirstElbeTixEntity first = new FirstElbeTixEntity();
        first.moduleId = "m1";
        // Index 1 makes "New" the tab shown as selected at the start.
        first.targetSubTabIndex = 1;
        MultiPageEntity page = new MultiPageEntity();
        page.setPageInfo(new BasicPageInfo());
        page.elbeTixEntity = top.getSubTTTElbeTixEntity(first);

        TopContainer container = new TopContainer(activity);
        // Set as the content view so the container is attached to the activity's window before the
        // tab nav is set.
        activity.setContentView(container);
        container.setTopTabNav(page, null);
        // Lets any view work that setTopTabNav posted to the main looper finish before the strip
        // is read.
        ShadowLooper.idleMainLooper();

        SubTabNavView strip = container.getTttSubNavView();
        assertNotNull(strip);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // rvTab is resolved from the elbetix library's R class, where the strip's layout ids are
        // defined.
        RecyclerView list = strip.findViewById(com.jd.lib.ttt.elbetix.R.id.rvTab);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(subTabs.get(1).selected);

        // Selecting page 2 should move the selection onto "Hot".
        strip.onPageSelected(2);
        assertFalse(subTabs.get(1).selected);
        assertTrue(subTabs.get(2).selected);
    }
}
