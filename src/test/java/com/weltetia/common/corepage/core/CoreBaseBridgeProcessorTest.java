/*
 * Opens the base feed page activity with a TN module name and params and takes the feed container
 * as the first child of the feed page container view. It then inspects the processor that the
 * feed's CorePageContainer registered under that module name. The test checks that this processor
 * is a BridgeProcessorProxy wrapping the feed's own page bridge processor. It then calls the
 * common "value" method to read the list operator's presenter through a callback.
 */
package com.weltetia.common.corepage.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.R;
import com.weltetia.common.corepage.JDBaseFeedPageActivity;
import com.weltetia.common.feedContainer.FeedListOperate;
import com.weltetia.common.feedContainer.JDFeedPageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;

/** The feed page's TN page puts the common bridge methods in front of the feed's own processor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class CoreBaseBridgeProcessorTest {

    @Test
    public void feedPageProcessorAnswersTheCommonValueMethodFromItsListOperator() {
        // Consent is reset and granted, then the app is re-initialised and its queued main-thread
        // work is run, so the page is built on a consented app.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        Intent intent = new Intent(app, JDBaseFeedPageActivity.class)
                .putExtra(JDBaseFeedPageActivity.PARAM_TN_MODULE, "feedModule")
                .putExtra(JDBaseFeedPageActivity.PARAM_PARAMS, "{\"params\":{\"source\":3}}");
        JDBaseFeedPageActivity page = Robolectric.buildActivity(JDBaseFeedPageActivity.class, intent).setup().get();
        JDFeedPageContainer feed = (JDFeedPageContainer) ((ViewGroup) page.findViewById(R.id.feed_page_container)).getChildAt(0);

        CorePageContainer tnc = (CorePageContainer) feed.getPageContainer();
        // The key is the PARAM_TN_MODULE extra passed above. Changing one without the other makes
        // this lookup return null.
        IBridgeProcessor processor = tnc.pageConfig.getProcessors().get("feedModule");
        assertTrue(processor instanceof BridgeProcessorProxy);
        assertSame(feed.getPageBridgeProcessor(), ((BridgeProcessorProxy) processor).processor);

        // "value" reads a field of the page's list operator and hands it to the callback
        Object[] answer = new Object[1];
        // A one-slot array holds the answer because the lambda may only capture effectively final
        // locals. The assertion comes right after execute with no idling, so the callback must run
        // synchronously.
        processor.execute(new WeakReference<Activity>(page), CoreBaseBridgeProcessor.METHOD_VALUE, new Object[]{
                "{\"action\":\"get\",\"field\":\"presenter\"}",
                (IBridgeProcessor.IBridgeCallback) args -> answer[0] = args[0]});
        assertSame(((FeedListOperate) tnc.listOperate).presenter, answer[0]);
        // assertSame alone would also pass if both values were null, so this check makes sure a
        // real presenter came back.
        assertTrue(answer[0] != null);
    }
}
