/*
 * Opens the base feed page with a function id and params, then takes out the feed container, its
 * list operator and its presenter. It feeds the presenter two server answers directly. The test
 * checks that the list holds every answered card and that the presenter's page number has moved
 * past both pages. It also checks that a pull-to-refresh resets that number to 1.
 */
package com.weltetia.common.feedContainer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.jd.framework.json.JDJSON;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.R;
import com.weltetia.common.corepage.JDBaseFeedPageActivity;
import com.weltetia.common.corepage.core.CorePageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The feed shows each answered page's cards after the earlier ones; pulling to refresh starts again at page 1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDFeedContainerTest {

    /**
     * A single card entry with template info and TN data, reused for every row.
     */
    private static final String CARD = "{\"floorInfo\":{\"fullGroupVersionCode\":\"g@v@card\",\"zipCdnUrl\":\"https://cdn.example/card.zip\","
            + "\"zipMd5\":\"0a\"},\"tnData\":{\"title\":\"t\"}}";

    @Test
    public void answeredPagesFillTheListAndRefreshStartsAgain() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(app, JDBaseFeedPageActivity.class)
                .putExtra(JDBaseFeedPageActivity.PARAM_FUNCTION_ID, "feedFunction")
                .putExtra(JDBaseFeedPageActivity.PARAM_PARAMS, "{\"params\":{\"source\":3}}");
        JDBaseFeedPageActivity page = Robolectric.buildActivity(JDBaseFeedPageActivity.class, intent).setup().get();
        JDFeedPageContainer feed = (JDFeedPageContainer) ((ViewGroup) page.findViewById(R.id.feed_page_container)).getChildAt(0);
        FeedListOperate list = (FeedListOperate) ((CorePageContainer) feed.getPageContainer()).listOperate;
        JDFeedPresenter presenter = (JDFeedPresenter) list.presenter;

        // the server's answers to pages 1 and 2, as sendRequest hands them over
        presenter.handleResponseData(JDJSON.parseObject("{\"clientRequestPageNo\":1,\"wareInfoList\":[" + CARD + "," + CARD + "]}"));
        // Idling runs any main-thread work the answer posted before the next answer arrives or the
        // counts are read.
        ShadowLooper.idleMainLooper();
        presenter.handleResponseData(JDJSON.parseObject("{\"clientRequestPageNo\":2,\"wareInfoList\":[" + CARD + "]}"));
        ShadowLooper.idleMainLooper();
        // Page 1 brings two cards and page 2 brings one, so 2 + 1 = 3 rows.
        assertEquals(3, list.getDataList().size());
        assertEquals(4, list.getRecyclerView().getAdapter().getItemCount()); // the cards and the footer
        // The page number sits one past the last answered page: 2 + 1 = 3.
        assertEquals(3, presenter.pageNo);

        feed.onRefreshCallback();
        // No idling is needed here, because the reset to page 1 happens inside the refresh call
        // itself.
        assertEquals(1, presenter.pageNo);
    }
}
