package com.jd.lib.ttt.page;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.ttt.elbetix.view.TttTabNavView;
import com.jd.lib.ttt.elbetix.view.tab.ChangeableTabRecyclerView;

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
        RecyclerView list = ((ChangeableTabRecyclerView) tabs.findViewById(com.jd.lib.ttt.elbetix.R.id.rvTab)).getNormalRV();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.multiPageFragment.multiPageView.getCurrentItem());
        assertEquals(1, page.multiPageFragment.checkedPosition);

        page.multiPageFragment.backTabView.setInfo(null, null, 1, 0);
        page.multiPageFragment.backTabView.setVisibility(View.VISIBLE);
        page.multiPageFragment.backTabView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, page.multiPageFragment.multiPageView.getCurrentItem());
        assertEquals(View.GONE, page.multiPageFragment.backTabView.getVisibility());
    }
}
