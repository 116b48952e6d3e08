/*
 * Drives the channel page's tab bars under Robolectric and checks that tab clicks move the page's
 * pager. Each test opens a page through TTTMultiPageActivityTest's helpers, clicks a tab view, and
 * drains the main looper with ShadowLooper.idleMainLooper() so that work posted by the click runs.
 * It then reads the fragment's pager position, its checked position or the first-level tab bar's
 * state. Three tests feed a firstTopTab with two titles: one with pageInfo, one without, and one
 * with an empty upgradeMultiTab list beside it.
 */
package com.jd.lib.ttt.page;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.ttt.elbetix.view.FirstTopTab;
import com.jd.lib.ttt.elbetix.view.TttTabNavView;
import com.jd.lib.ttt.elbetix.view.tab.ChangeableTabRecyclerView;
import com.jd.lib.ttt.page.view.TopContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The channel page's top tab bar (TttTabNavView) and its back-to-tab icon (TTTBackIcon). */
@RunWith(RobolectricTestRunner.class)
public class TTTTabBarsTest {

    @Test
    public void aTabClickShowsThatTabsPageAndTheBackIconReturnsToItsTab() throws Exception {
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelPage();
        TttTabNavView tabs = TTTMultiPageActivityTest.findTabNav(page.getWindow().getDecorView());
        // View holders are looked up by adapter position, so the normal RecyclerView inside the
        // ChangeableTabRecyclerView is taken rather than the wrapper itself.
        RecyclerView list = ((ChangeableTabRecyclerView) tabs.findViewById(com.jd.lib.ttt.elbetix.R.id.rvTab)).getNormalRV();
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // tab 1 must already be bound once the page has opened, or this line throws a
        // NullPointerException.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Both the pager item and the fragment's own checkedPosition must follow the click;
        // checking only one would miss the other falling out of step.
        assertEquals(1, page.multiPageFragment.multiPageView.getCurrentItem());
        assertEquals(1, page.multiPageFragment.checkedPosition);

        // The test configures the back icon and shows it by hand, so only the icon's click path is
        // exercised here, not the logic that decides when it appears.
        page.multiPageFragment.backTabView.setInfo(null, null, 1, 0);
        page.multiPageFragment.backTabView.setVisibility(View.VISIBLE);
        page.multiPageFragment.backTabView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, page.multiPageFragment.multiPageView.getCurrentItem());
        // After the click the pager is back on tab 0 and the icon is GONE rather than INVISIBLE.
        assertEquals(View.GONE, page.multiPageFragment.backTabView.getVisibility());
    }

    @Test
    public void aFirstLevelTabAnswerShowsTheFirstTabBarAndItsTabClickShowsThatTabsPage() throws Exception {
        // The answer's topTabList holds two titles, Picks and Deals, which is why two child views
        // are expected in the tab container.
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelAnswer("https://pro.example/mall/active/4Lm2Qx/index.html?from=home",
                "{\"code\":\"0\",\"pageInfo\":{\"pageId\":\"Babel_Channel\"},\"firstTopTab\":{\"moduleId\":\"m1\",\"tabConfig\":{\"fontSize\":28},\"topTabList\":["
                        + "{\"title\":\"Picks\"},{\"title\":\"Deals\"}]}}");
        // The test expects contentGroup to be a TopContainer; any other layout makes this cast
        // throw ClassCastException.
        FirstTopTab tabs = ((TopContainer) page.multiPageFragment.contentGroup).getTttFirstTabNavView();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.tabContainer.getChildCount());

        // Clicking the second child, index 1, must switch the pager to item 1.
        tabs.tabContainer.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.multiPageFragment.multiPageView.getCurrentItem());
    }

    @Test
    public void aFirstLevelTabClickOnAnAnswerWithoutPageInfoShowsThatTabsPage() throws Exception {
        // The same two-tab answer, but with no pageInfo object, checks that a tab click still
        // reaches the pager without it.
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelAnswer("https://pro.example/mall/active/4Lm2Qx/index.html?from=home",
                "{\"code\":\"0\",\"firstTopTab\":{\"moduleId\":\"m1\",\"tabConfig\":{\"fontSize\":28},\"topTabList\":["
                        + "{\"title\":\"Picks\"},{\"title\":\"Deals\"}]}}");
        FirstTopTab tabs = ((TopContainer) page.multiPageFragment.contentGroup).getTttFirstTabNavView();
        tabs.tabContainer.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.multiPageFragment.multiPageView.getCurrentItem());
    }

    @Test
    public void anEmptyTopTabListBesideAFirstLevelTabBarShowsTheFirstTabBar() throws Exception {
        // upgradeMultiTab comes with an empty topTabList, and the first-level bar must still be
        // shown with both of its tabs.
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelAnswer("https://pro.example/mall/active/4Lm2Qx/index.html?from=home",
                "{\"code\":\"0\",\"pageInfo\":{\"pageId\":\"Babel_Channel\"},\"upgradeMultiTab\":{\"moduleId\":\"m0\",\"topTabList\":[]},"
                        + "\"firstTopTab\":{\"moduleId\":\"m1\",\"tabConfig\":{\"fontSize\":28},\"topTabList\":[{\"title\":\"Picks\"},{\"title\":\"Deals\"}]}}");
        FirstTopTab tabs = ((TopContainer) page.multiPageFragment.contentGroup).getTttFirstTabNavView();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.tabContainer.getChildCount());
    }
}
