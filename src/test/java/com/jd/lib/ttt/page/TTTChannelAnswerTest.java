/*
 * Opens a channel page through the des routing table, with the gateway's queryUpgradeMultiTab
 * answer either written to a file beforehand or left out. The open helper writes the answer,
 * starts the page from a plain activity and polls until the fragment has page data or has fallen
 * back to a single page. assertWebPage then compares the URL argument of the fragment shown. The
 * tests cover switching top tabs, going back from the second bottom tab, and the single-page
 * fallback when no answer exists.
 */
package com.jd.lib.ttt.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jd.lib.ttt.page.fragment.PagerMFragment;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** The channel page (des TTTMultiPage) of a channel never visited, from the gateway's queryUpgradeMultiTab answer. */
@RunWith(RobolectricTestRunner.class)
public class TTTChannelAnswerTest {

    /**
     * The file the gateway answer is read from, in the folder that HttpGroup.answerFile gives for
     * qryAppBabelFloors; removeAnswer deletes it after each test, so a test passing null really
     * has no answer.
     */
    static final File ANSWER = new File(HttpGroup.answerFile("qryAppBabelFloors").getParentFile(), "queryUpgradeMultiTab.json");

    static String tab(String name, String url) {
        return "{\"name\":\"" + name + "\",\"jump\":{\"des\":\"m\",\"params\":\"{\\\"url\\\":\\\"" + url + "\\\"}\"}}";
    }

    /** Opens the channel of this link through the des table, with this answer (null: none) at the gateway. */
    static TTTMultiPageActivity open(String link, String answer) throws Exception {
        // With null the file is left as it is, which after removeAnswer means there is no file.
        if (answer != null) {
            Files.write(ANSWER.toPath(), answer.getBytes("UTF-8"));
        }
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        Fresco.initialize(app);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("des", "TTTMultiPage");
        params.putString("url", link);
        // Routes the link the way the app does; the handler starts the next activity from the
        // plain activity, and that intent is read back and built below.
        InterfaceActivity.findHandler("TTTMultiPage").forward(from, params);
        TTTMultiPageActivity page = Robolectric.buildActivity(TTTMultiPageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Up to 50 rounds of 100 ms, about five seconds: sleeping lets background loading run, and
        // idling runs what it posted to the main thread. The loop ends on page data or on
        // degrading but returns the page either way, so a timeout shows up in the test's own
        // assertions.
        for (int i = 0; i < 50 && page.multiPageFragment.pageEntity == null && !page.multiPageFragment.isDegraded; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return page;
    }

    static void assertWebPage(Fragment fragment, String url) {
        assertTrue(String.valueOf(fragment), fragment instanceof PagerMFragment);
        assertEquals(url, fragment.requireArguments().getString("url").split("\\?")[0]);
    }

    @After
    public void removeAnswer() {
        ANSWER.delete();
    }

    @Test
    public void eachTabOfTheAnswerShowsItsWebPage() throws Exception {
        TTTMultiPageActivity page = open("https://pro.example/mall/active/5Rt7Yu/index.html?mTabId=3001",
                "{\"code\":\"0\",\"upgradeMultiTab\":{\"uuid\":\"nav-5\",\"mainUrl\":\"https://pro.example/mall/active/5Rt7Yu/index.html\",\"moduleId\":\"m5\",\"tabConfig\":{},\"topTabList\":["
                        + tab("Picks", "https://pro.example/mall/active/5Rt7Yu/index.html?mTabId=3001") + ","
                        + tab("Deals", "https://pro.example/deals/index.html?mTabId=3002") + "]}}");
        assertWebPage(page.multiPageFragment.getCurrentFragment(), "https://pro.example/mall/active/5Rt7Yu/index.html");
        // Selecting the second top tab and then idling lets the pager create and resume its page.
        page.multiPageFragment.multiPageView.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertWebPage(page.multiPageFragment.getCurrentFragment(), "https://pro.example/deals/index.html");
        assertTrue(page.multiPageFragment.getCurrentFragment().isResumed());
    }

    @Test
    public void backOnTheSecondBottomTabReturnsToTheFirst() throws Exception {
        // This answer has three top tabs and a two-tab bottom bar with returnFirstTab set to "1".
        TTTMultiPageActivity page = open("https://pro.example/mall/active/6Ty8Ui/index.html?mTabId=4001",
                "{\"code\":\"0\",\"pageInfo\":{\"pageId\":\"Babel_Channel\"},\"upgradeMultiTab\":{\"uuid\":\"nav-6\",\"mainUrl\":\"https://pro.example/mall/active/6Ty8Ui/index.html\",\"moduleId\":\"m6\",\"tabConfig\":{},\"topTabList\":["
                        + tab("Picks", "https://pro.example/mall/active/6Ty8Ui/index.html?mTabId=4001") + ","
                        + tab("Deals", "https://pro.example/deals/index.html?mTabId=4002") + ","
                        + tab("New", "https://pro.example/new/index.html?mTabId=4003") + "]},"
                        + "\"bottomNavTab\":{\"bottomTabStyle\":\"0\",\"returnFirstTab\":\"1\",\"tabList\":["
                        + "{\"name\":\"Channel\",\"url\":\"https://pro.example/mall/active/6Ty8Ui/index.html\"},"
                        + "{\"name\":\"Deals\",\"url\":\"https://pro.example/mall/active/9Kd1Zt/index.html\"}]}}");
        assertEquals(3, page.multiPageFragment.pageEntity.getElbeTixEntity().getElbeTixItemList().size());
        assertWebPage(page.multiPageFragment.getCurrentFragment(), "https://pro.example/mall/active/6Ty8Ui/index.html");
        // Idled once more so that the bottom bar is built before its second radio button is
        // clicked.
        ShadowLooper.idleMainLooper();
        page.subPageDelegate.bottomNav.navView.navRadioGroup.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.subPageDelegate.currentIndex);
        assertWebPage(TTTMultiPageActivity.findVisibleFragment(page.getSupportFragmentManager()), "https://pro.example/mall/active/9Kd1Zt/index.html");

        // A full back press, down then up; instead of closing the activity, it is expected to
        // return to the first bottom tab and show the multi-page fragment again.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        assertEquals(0, page.subPageDelegate.currentIndex);
        assertTrue(page.multiPageFragment.isVisible());
    }

    @Test
    public void withoutAnAnswerThePageShowsItsLinkAsOnePage() throws Exception {
        TTTMultiPageActivity page = open("https://pro.example/mall/active/8Qw2Er/index.html?mTabId=2001", null);
        // Without an answer the fragment degrades and places a single web page for the link in its
        // root container.
        assertTrue(page.multiPageFragment.isDegraded);
        assertWebPage(page.multiPageFragment.getChildFragmentManager().findFragmentById(com.jd.lib.ttt.frame.R.ViewIds.ttt_layout_id_root),
                "https://pro.example/mall/active/8Qw2Er/index.html");
    }
}
