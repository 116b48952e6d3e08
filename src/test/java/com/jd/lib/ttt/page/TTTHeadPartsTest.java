/*
 * Opens the channel page with different head settings in the cached answer, then checks which
 * header parts are built and what clicking them does. A depth-first search over the window's views
 * finds each part by type. The tests check the back, logo, search and address parts, the share
 * icon starting the share screen with the head's share info, and the more icon opening a popup
 * menu.
 */
package com.jd.lib.ttt.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jd.lib.ttt.elbetix.head.view.BabelHead;
import com.jd.lib.ttt.elbetix.head.view.MainFrameHead;
import com.jd.lib.ttt.elbetix.head.view.single.BackView;
import com.jd.lib.ttt.elbetix.head.view.single.LbsView;
import com.jd.lib.ttt.elbetix.head.view.single.SearchView;
import com.jd.lib.ttt.elbetix.head.view.single.TopLogoView;
import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.ShareUtil;
import com.weltetia.wireless.iconfont.widget.IconTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel page's header (TopContainer): its parts as the page answer's head asks for them. */
@RunWith(RobolectricTestRunner.class)
public class TTTHeadPartsTest {

    /**
     * Two top tabs with names only, which is enough for the page to build its tabs.
     */
    static final String TABS = "{\"name\":\"Picks\"},{\"name\":\"Deals\"}";

    /**
     * Depth-first, parent before children: returns the view itself if it has the type, else the
     * first match among its children in order, or null when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHeadShowsBackLogoAndSearchBoxAndBackClosesThePage() throws Exception {
        // An empty head object; the leading comma joins it to the answer's other fields.
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelPage(TABS, ",\"head\":{}");
        View decor = page.getWindow().getDecorView();
        assertNotNull(find(decor, BabelHead.class));
        MainFrameHead head = find(decor, MainFrameHead.class);
        assertNotNull(head);
        assertNotNull(find(head, TopLogoView.class));
        assertNotNull(find(head, SearchView.class));
        assertNull(find(head, LbsView.class));
        // Clicking back is expected to close the page.
        find(head, BackView.class).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anAddressHeadShowsTheAddressChipInPlaceOfTheSearchBox() throws Exception {
        // showLbsInfo "1" swaps the search box for the address view.
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelPage(TABS, ",\"head\":{\"showLbsInfo\":\"1\"}");
        MainFrameHead head = find(page.getWindow().getDecorView(), MainFrameHead.class);
        assertNotNull(find(head, LbsView.class));
        assertNull(find(head, SearchView.class));
    }

    @Test
    public void theShareIconSharesThePageAndTheMoreMenuOpensItsList() throws Exception {
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelPage(TABS, ",\"head\":{"
                + "\"shareInfo\":{\"title\":\"Picks\",\"content\":\"Today's picks\",\"url\":\"https://pro.example/s/1\"},"
                + "\"customOuterTitleIcon\":[{\"type\":\"share\"}],"
                + "\"customInnerTitleIcon\":[{\"type\":\"homepage\"},{\"type\":\"feedback\"}]}");
        ViewGroup right = page.findViewById(com.jd.lib.ttt.elbetix.R.id.head_main_right);
        // The first ImageView found under head_main_right is taken as the share icon, which the
        // head lists as an outer title icon.
        ImageView share = find(right, ImageView.class);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share click starts ShareActivity carrying the head's shareInfo, checked here by its
        // URL.
        Intent shared = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), shared.getComponent().getClassName());
        assertEquals("https://pro.example/s/1", ((ShareInfo) shared.getSerializableExtra(ShareUtil.EXTRA_SHARE_INFO)).getUrl());

        // The first IconTextView in the same group is taken as the more icon that holds the inner
        // title icons.
        IconTextView more = find(right, IconTextView.class);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The popup is read from the application shadow, which keeps the most recently shown
        // PopupWindow.
        PopupWindow menu = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
    }
}
