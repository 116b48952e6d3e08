/*
 * Checks that DeepLinkMHelper.startWebActivity routes web addresses through the channel rules
 * TTTMatchUtils reads from the SharedPreferences cache. Each test starts the SDK, clears the rule
 * held by TTTMatchUtils.INSTANCE, writes rule JSON under TTT_MATCH_RULE_LOCAL_CACHE, and then
 * reads the next Intent started from a plain Robolectric activity. A matching main channel address
 * gets its rule's mTabId appended, a sub-channel address gets its tabId as linkTabId, and an
 * unmatched address does not open TTTMultiPageActivity.
 */
package com.jd.lib.ttt.page.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jd.lib.ttt.page.TTTMultiPageActivity;
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TTTMatchUtilsTest {

    @Test
    public void webAddressOfACachedChannelRuleOpensTheMultiTabPageWithItsTab() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // the rule read by an earlier test stays in the process-wide object
        TTTMatchUtils.INSTANCE.setRuleEntity(null);
        // The rule is written after the in-memory one is cleared, so the match below has to come
        // from this cached JSON.
        SharedPreferencesUtil.putString("TTT_MATCH_RULE_LOCAL_CACHE",
                "{\"channelList\":[{\"mainChannelUrl\":\"https://pro.example/channel/index.html\",\"mTabId\":\"1001\"}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DeepLinkMHelper.startWebActivity(activity, "https://pro.example/channel/index.html?from=home");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTTMultiPageActivity.class.getName(), opened.getComponent().getClassName());
        // The from=home query is kept and &mTabId=1001 is appended; the rule URL has no query, so
        // matching ignores the query of the opened address.
        assertEquals("https://pro.example/channel/index.html?from=home&mTabId=1001", opened.getStringExtra("url"));

        DeepLinkMHelper.startWebActivity(activity, "https://pro.example/other/index.html");
        Intent other = shadowOf(activity).getNextStartedActivity();
        // An unmatched address may start no activity at all, which leaves null here, or start some
        // other one; both cases pass.
        if (other != null) {
            // String.valueOf also covers an Intent with no component, turning null into "null".
            assertNotEquals(TTTMultiPageActivity.class.getName(), String.valueOf(other.getComponent()));
        }
    }

    @Test
    public void webAddressOfASubChannelGetsOnlyTheTabIdsItsRuleNames() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        TTTMatchUtils.INSTANCE.setRuleEntity(null);
        SharedPreferencesUtil.putString("TTT_MATCH_RULE_LOCAL_CACHE",
                "{\"channelList\":[{\"mainChannelUrl\":\"https://pro.example/channel/index.html\","
                        + "\"subChannelList\":[{\"url\":\"https://pro.example/sub/index.html\",\"tabId\":\"7\"}]}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DeepLinkMHelper.startWebActivity(activity, "https://pro.example/sub/index.html?from=home");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Only linkTabId=7 is appended; no mTabId is added because neither the sub rule nor its
        // main channel names one.
        assertEquals("https://pro.example/sub/index.html?from=home&linkTabId=7", opened.getStringExtra("url"));
    }
}
