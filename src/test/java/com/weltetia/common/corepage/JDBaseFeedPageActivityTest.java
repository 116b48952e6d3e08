/*
 * Checks that JDBaseFeedPageActivity, opened with bundle id, module, function id and params
 * extras, puts exactly one JDFeedPageContainer in feed_page_container and passes those values into
 * the container's JDFeedPageParam. The app is reinitialized with privacy consent before the page
 * is built.
 */
package com.weltetia.common.corepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.R;
import com.weltetia.common.feedContainer.JDFeedPageContainer;
import com.weltetia.common.feedContainer.JDFeedPageParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The full-screen feed page hosts one feed container that requests with the page's intent parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDBaseFeedPageActivityTest {

    @Test
    public void pageHostsItsFeedWithTheIntentParameters() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        // The params extra is JSON; the value 3 nested under params.params must come out as the
        // int field source.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JDBaseFeedPageActivity.class)
                .putExtra(JDBaseFeedPageActivity.PARAM_PAGE_BUNDLE_ID, "feedBundle")
                .putExtra(JDBaseFeedPageActivity.PARAM_TN_MODULE, "feedModule")
                .putExtra(JDBaseFeedPageActivity.PARAM_FUNCTION_ID, "feedFunction")
                .putExtra(JDBaseFeedPageActivity.PARAM_PARAMS, "{\"params\":{\"source\":3}}");
        // setup runs create, start and resume, so the container exists when the test reads it.
        JDBaseFeedPageActivity page = Robolectric.buildActivity(JDBaseFeedPageActivity.class, intent).setup().get();

        ViewGroup holder = page.findViewById(R.id.feed_page_container);
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof JDFeedPageContainer);
        JDFeedPageParam param = ((JDFeedPageContainer) holder.getChildAt(0)).getFeedPageParam();
        assertEquals("feedFunction", param.functionId);
        assertEquals("feedModule", param.pageModule);
        assertEquals(3, param.source);
        // No page id extra is given, so "JdFeedCommonPage" is the id the page uses when none is
        // passed.
        assertEquals("JdFeedCommonPage", param.pageId);
    }
}
