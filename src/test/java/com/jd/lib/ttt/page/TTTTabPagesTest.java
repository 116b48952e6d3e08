/*
 * Checks which fragment the channel page builds for each kind of top tab, and the single page it
 * falls back to when its request fails. Tab answers are built with tab(), and the tests switch the
 * pager and read getCurrentFragment(). The second test loads a config that lists 1001 under
 * degradeWhenCodeIsNot0 and polls for isDegraded. The @After method reloads that config with an
 * empty ids list so later tests do not inherit it.
 */
package com.jd.lib.ttt.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.jd.lib.ttt.frame.page.EmptyFragment;
import com.jd.lib.ttt.page.fragment.NestMultiPageFragment;
import com.jd.lib.ttt.page.fragment.PagerMFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The channel page's tab pages, made by its fragment creator from each top tab's jump. */
@RunWith(RobolectricTestRunner.class)
public class TTTTabPagesTest {

    /**
     * For example, tab("Picks", "m", "u") gives
     * {"name":"Picks","jump":{"des":"m","params":"{\"url\":\"u\"}"}}. params is a JSON string that
     * itself holds JSON, which is why the url's quotes are escaped twice in the Java source.
     */
    static String tab(String name, String des, String url) {
        return "{\"name\":\"" + name + "\",\"jump\":{\"des\":\"" + des + "\",\"params\":\"{\\\"url\\\":\\\"" + url + "\\\"}\"}}";
    }

    @After
    public void clearConfig() throws Exception {
        TTTPageVisitTest.loadConfig("{\"code\":\"0\",\"data\":{\"babel\":{\"degradeWhenCodeIsNot0\":{\"ids\":\"\"}}}}");
    }

    @Test
    public void aWebTabIsAWebPageAMultiPageTabNestsTabsAndATabWithoutUrlIsEmpty() throws Exception {
        // There are three tabs: des "m", des "multiPage", and one with no jump at all.
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelPage(
                tab("Picks", "m", "https://pro.example/mall/active/4Lm2Qx/index.html?mTabId=1001") + ","
                        + tab("More", "multiPage", "https://pro.example/mall/active/7Hn3Wp/index.html") + ","
                        + "{\"name\":\"Soon\"}", "");
        Fragment web = page.multiPageFragment.getCurrentFragment();
        assertTrue(web instanceof PagerMFragment);
        // Being resumed and having a view shows that the first web tab was really attached and
        // created, not just instantiated.
        assertTrue(web.isResumed());
        assertNotNull(web.getView());

        page.multiPageFragment.multiPageView.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment nest = page.multiPageFragment.getCurrentFragment();
        assertTrue(nest instanceof NestMultiPageFragment);
        assertTrue(nest.isResumed());
        // The nested tab page is handed isHiddenNav as true in its arguments.
        assertTrue(nest.requireArguments().getBoolean("isHiddenNav"));

        page.multiPageFragment.multiPageView.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // A tab without a jump, and so without a url, gets an EmptyFragment.
        assertTrue(page.multiPageFragment.getCurrentFragment() instanceof EmptyFragment);
    }

    @Test
    public void aChannelWithoutTabsWhoseRequestFailsShowsItsLinkAsOnePageWhereConfiguredTo() throws Exception {
        TTTPageVisitTest.loadConfig("{\"code\":\"0\",\"data\":{\"babel\":{\"degradeWhenCodeIsNot0\":{\"ids\":\"1001\"}}}}");
        // Empty arguments give a channel without tabs.
        TTTMultiPageActivity page = TTTMultiPageActivityTest.openChannelPage("", "");
        // Waits up to 50 × 100 ms = 5 s and idles the main looper each round, so anything the
        // request posts there can run and set isDegraded.
        for (int i = 0; i < 50 && !page.multiPageFragment.isDegraded; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.multiPageFragment.isDegraded);
        // The fallback page is looked up in the root container of the fragment's child fragment
        // manager.
        Fragment one = page.multiPageFragment.getChildFragmentManager()
                .findFragmentById(com.jd.lib.ttt.frame.R.ViewIds.ttt_layout_id_root);
        assertTrue(one instanceof PagerMFragment);
        // Only the part before '?' is compared, so query parameters added to the link do not
        // matter; split leaves a link that has no '?' whole.
        assertEquals("https://pro.example/mall/active/4Lm2Qx/index.html",
                one.requireArguments().getString("url").split("\\?")[0]);
    }
}
