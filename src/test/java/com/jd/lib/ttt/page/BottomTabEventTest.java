/*
 * Drives the channel page's sendEvent commands aimed at the bottom tabs and checks the bottom bar
 * state that results. A shared helper opens the channel page, pushes a two-tab bottom bar through
 * the activity's view model and waits for the bar to appear. Each test then sends one command with
 * a string parameter, adding the multi-page fragment as source where needed, and reads both the
 * result and the delegate's fields.
 */
package com.jd.lib.ttt.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.ttt.frame.model.BasicPageInfo;
import com.jd.lib.ttt.elbetix.model.BottomNavTabEntity;
import com.jd.lib.ttt.elbetix.model.BottomNaviItem;
import com.jd.lib.ttt.page.model.TTTActivityViewModel;
import com.weltetia.common.babelrn.entity.BabelResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The channel page's sendEvent commands that reach its bottom tabs (BottomTabController). */
@RunWith(RobolectricTestRunner.class)
public class BottomTabEventTest {

    /** The channel page with a bottom bar of two tabs; the first, this page, has an anchor floor. */
    static TTTMultiPageActivity pageWithBottomTabs() throws Exception {
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelPage();
        // A style "0" bar for the page id "channel"; its first tab carries the anchor settings
        // that the anchor tests read back.
        BottomNavTabEntity nav = new BottomNavTabEntity();
        nav.bottomTabStyle = "0";
        nav.pageInfo = new BasicPageInfo();
        nav.pageInfo.setPageId("channel");
        nav.tabList = new ArrayList<>();
        BottomNaviItem first = new BottomNaviItem();
        first.setName("Channel");
        first.setUrl("https://pro.example/mall/active/4Lm2Qx/index.html");
        // The anchor is switched on for the first tab only; its moduleId and paginationParam are
        // what getAnchorFloorInfo must answer.
        first.anchorSwitch = "1";
        first.anchorConfig = new BottomNaviItem.AnchorConfig();
        first.anchorConfig.moduleId = "floor-7";
        first.anchorConfig.paginationParam = "p2";
        nav.tabList.add(first);
        BottomNaviItem second = new BottomNaviItem();
        second.setName("Deals");
        second.setUrl("https://pro.example/mall/active/9Kd1Zt/index.html");
        nav.tabList.add(second);
        // Setting the LiveData value notifies observers, and idling the main looper lets them
        // build the bottom bar before the checks below.
        new ViewModelProvider(page).get(TTTActivityViewModel.class).getBottomNavTab().setValue(nav);
        ShadowLooper.idleMainLooper();
        assertNotNull(page.subPageDelegate);
        // Exactly one view is added under layout_bottom for the bar.
        assertEquals(1, ((android.view.ViewGroup) page.findViewById(R.Id.layout_bottom)).getChildCount());
        return page;
    }

    @Test
    public void footNavPageSelectChecksTheBottomTabOfThatIndex() throws Exception {
        TTTMultiPageActivity page = pageWithBottomTabs();
        // The parameter is the tab index as text, so "1" selects the second tab.
        BabelResult result = page.sendEvent("footNavPageSelect", "1", null, null);
        ShadowLooper.idleMainLooper();
        assertTrue(result.result);
        // The radio button ids match the tab indexes, so id 1 is the second tab.
        assertEquals(1, page.subPageDelegate.bottomNav.navView.navRadioGroup.getCheckedRadioButtonId());
        assertEquals(1, page.subPageDelegate.currentIndex);
        assertNotNull(page.subPageDelegate.fragments.get(1));
        // Index 5 is past the two tabs, so the command reports false.
        assertFalse(page.sendEvent("footNavPageSelect", "5", null, null).result);
    }

    @Test
    public void getAnchorFloorInfoAnswersThePageTabsAnchorFloor() throws Exception {
        TTTMultiPageActivity page = pageWithBottomTabs();
        // The answer object holds the anchor floor of the tab that is this page, here the first
        // tab.
        BabelResult result = page.sendEvent("getAnchorFloorInfo", null, page.multiPageFragment, null);
        assertTrue(result.result);
        JDJSONObject floor = (JDJSONObject) result.obj;
        assertEquals("floor-7", floor.optString("moduleId"));
        assertEquals("p2", floor.optString("paginationParam"));
    }

    @Test
    public void setTargetFloorVisibleSetsTheAnchorTabsState() throws Exception {
        TTTMultiPageActivity page = pageWithBottomTabs();
        assertTrue(page.sendEvent("setTargetFloorVisible", "selected", page.multiPageFragment, null).result);
        // "selected" gives checked status 3 on the anchor tab, and "none" brings it back to 1.
        assertEquals(3, page.subPageDelegate.bottomNav.getTabItem(0).getCheckedStatus());
        page.sendEvent("setTargetFloorVisible", "none", page.multiPageFragment, null);
        assertEquals(1, page.subPageDelegate.bottomNav.getTabItem(0).getCheckedStatus());
    }

    @Test
    public void showSubPageMarksThePageTabChecked() throws Exception {
        TTTMultiPageActivity page = pageWithBottomTabs();
        // "1" sets pageCheck on the page's own tab, and "0" clears it again.
        assertTrue(page.sendEvent("showSubPage", "1", page.multiPageFragment, null).result);
        assertTrue(page.subPageDelegate.bottomNav.getTabItem(0).pageCheck);
        page.sendEvent("showSubPage", "0", page.multiPageFragment, null);
        assertFalse(page.subPageDelegate.bottomNav.getTabItem(0).pageCheck);
    }
}
