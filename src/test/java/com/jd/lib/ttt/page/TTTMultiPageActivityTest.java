/*
 * Opens the channel page the way the app does and checks that its top tabs and its cached bottom
 * bar appear. The helpers stack: both openChannelPage variants and openChannelLink build a cached
 * queryUpgradeMultiTab answer around the given top tabs and wait for the tab bar.
 * openChannelAnswer sets up the SDK, the channel match rule and the page cache, then opens the
 * link as a web link and waits for page data. Other test classes in this package reuse these
 * helpers.
 */
package com.jd.lib.ttt.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jd.lib.ttt.elbetix.view.TttTabNavView;
import com.jd.lib.ttt.page.view.TopContainer;
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.SharedPreferencesUtil;
import com.jd.framework.json.JDJSON;
import com.weltetia.common.datacache.GoodPriceCacheUtil;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TTTMultiPageActivityTest {

    /** Opens the channel page as the app does: a web link matched by the cached channel rule. */
    static TTTMultiPageActivity openChannelPage() throws Exception {
        // Two top tabs, the first being the channel's main URL with mTabId 1001, the same id the
        // cached match rule holds.
        return openChannelPage("{\"name\":\"Picks\",\"url\":\"https://pro.example/mall/active/4Lm2Qx/index.html?mTabId=1001\"},"
                + "{\"name\":\"Deals\",\"url\":\"https://pro.example/deals/index.html?mTabId=1002\"}", "");
    }

    /** As above with these top tabs (JSON list items); answerFields are more fields of the cached answer. */
    static TTTMultiPageActivity openChannelPage(String topTabs, String answerFields) throws Exception {
        // The extra from=home query still leaves the link under the channel's main URL.
        return openChannelLink("https://pro.example/mall/active/4Lm2Qx/index.html?from=home", topTabs, answerFields);
    }

    /** As above, opening this link of the channel. */
    static TTTMultiPageActivity openChannelLink(String link, String topTabs, String answerFields) throws Exception {
        // answerFields is inserted after the upgradeMultiTab object inside the outer answer, so it
        // must be empty or begin with a comma; ,"head":{} makes the text end ...]},"head":{}}.
        TTTMultiPageActivity page = openChannelAnswer(link, "{\"code\":\"0\",\"upgradeMultiTab\":{\"uuid\":\"nav-1\",\"mainUrl\":\"https://pro.example/mall/active/4Lm2Qx/index.html\",\"moduleId\":\"m1\",\"tabConfig\":{},\"topTabList\":["
                + topTabs + "]}" + answerFields + "}");
        // Polls up to 50 times at 100 ms for the tab bar view, and returns the page even if the
        // tab bar never shows.
        for (int i = 0; i < 50 && findTabNav(page.getWindow().getDecorView()) == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return page;
    }

    /** Opens this link of the channel with this answer (JSON text) in the page cache, once the page holds its data. */
    static TTTMultiPageActivity openChannelAnswer(String link, String answer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        Fresco.initialize(app);
        // A match rule naming the channel by its main URL and mTabId 1001; links of this channel
        // are routed to the channel page through it.
        SharedPreferencesUtil.putString("TTT_MATCH_RULE_LOCAL_CACHE",
                "{\"channelList\":[{\"mainChannelUrl\":\"https://pro.example/mall/active/4Lm2Qx/index.html\",\"mTabId\":\"1001\"}]}");
        // The channel's navigation as an earlier visit's answer left it in the page cache.
        HttpResponse earlier = new HttpResponse();
        earlier.setFastJsonObject(JDJSON.optParseObject(answer));
        // The cache key is fixed to this channel, so only links of the 4Lm2Qx channel find this
        // answer.
        GoodPriceCacheUtil.saveAndCache("queryUpgradeMultiTab-4Lm2Qx", earlier);
        // The save may finish later, so the loop waits up to 50 times 50 ms until the entry reads
        // back.
        for (int i = 0; i < 50 && GoodPriceCacheUtil.getCacheObjSync("queryUpgradeMultiTab-4Lm2Qx", "") == null; i++) {
            Thread.sleep(50);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened as a web link; the started intent is then built as a TTTMultiPageActivity, which
        // relies on the rule above having routed the link there.
        DeepLinkMHelper.startWebActivity(from, link);
        Intent opened = shadowOf(from).getNextStartedActivity();
        TTTMultiPageActivity page = Robolectric.buildActivity(TTTMultiPageActivity.class, opened).setup().get();
        // Waits up to about five seconds for the fragment to take its page data.
        for (int i = 0; i < 50 && page.multiPageFragment.pageEntity == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return page;
    }

    /**
     * Same depth-first search order as the head tests use: the view itself first, then its
     * children in order, and null when no TttTabNavView exists.
     */
    static TttTabNavView findTabNav(View view) {
        if (view instanceof TttTabNavView) {
            return (TttTabNavView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TttTabNavView found = findTabNav(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aMatchedChannelUrlOpensThePageWithItsTabs() throws Exception {
        TTTMultiPageActivity page = openChannelPage();
        assertTrue(page.multiPageFragment.isAdded());
        assertTrue(page.multiPageFragment.contentGroup instanceof TopContainer);
        TttTabNavView tabs = findTabNav(page.getWindow().getDecorView());
        assertNotNull(tabs);
        RecyclerView list = ((com.jd.lib.ttt.elbetix.view.tab.ChangeableTabRecyclerView)
                tabs.findViewById(com.jd.lib.ttt.elbetix.R.id.rvTab)).getNormalRV();
        // Two items, one per top tab.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theCachedAnswersBottomBarIsShownUnderThePage() throws Exception {
        TTTMultiPageActivity page = openChannelPage("{\"name\":\"Picks\"},{\"name\":\"Deals\"}", ",\"bottomNavTab\":{\"bottomTabStyle\":\"0\",\"tabList\":["
                + "{\"name\":\"Channel\",\"url\":\"https://pro.example/mall/active/4Lm2Qx/index.html\"},"
                + "{\"name\":\"Deals\",\"url\":\"https://pro.example/mall/active/9Kd1Zt/index.html\"}]}");
        ShadowLooper.idleMainLooper();
        assertNotNull(page.subPageDelegate);
        // The bottom bar entity is marked as coming from the cache, since it was read from the
        // cached answer.
        assertTrue(page.subPageDelegate.tabEntity.fromCache);
        assertEquals(2, page.subPageDelegate.bottomNav.tabs.size());
        assertEquals(1, ((ViewGroup) page.findViewById(R.Id.layout_bottom)).getChildCount());
    }
}
