/*
 * Tests RecommendBridgeProcessor in two ways. The first builds the pay-completed page as the feed
 * test does, attaches a CommonEventListener to the feed's content layout, and finds the processor
 * registered under "recommend" in the child page container's config. It then calls that processor
 * with the jdur_viewScrollsToTop action and expects exactly one onRecomViewToTop event at the
 * layout's listener. The second builds the processor directly from a BridgeConfigBuilder whose
 * listener collects RecommendEvent objects, and checks that a disposeTnEvent call yields one event
 * carrying its first argument under "event".
 */
package com.weltetia.common.recommend.tnc.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.nortenor.R;
import com.weltetia.app.mall.bundle.nortenor.recommend.UCFinishRecommendRecyclerView;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.corepage.core.BridgeProcessorProxy;
import com.weltetia.common.corepage.core.CorePageContainer;
import com.weltetia.common.recommend.RecommendEvent;
import com.weltetia.common.recommend.outer.CommonEventListener;
import com.weltetia.common.recommend.ui.RecommendLiteChildRecyclerView;
import com.weltetia.common.recommend.ui.RecommendLiteContentLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The recommendation feed's TN page asks its list to scroll to the top; the feed's host hears it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class RecommendBridgeProcessorTest {

    @Test
    public void pageScrollToTopReachesTheFeedsHost() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(app, CashierUserContentCompleteActivity.class)
                .putExtra("payId", "pay-7").putExtra("orderId", "order-9");
        CashierUserContentCompleteActivity page = Robolectric.buildActivity(CashierUserContentCompleteActivity.class, intent).setup().get();
        UCFinishRecommendRecyclerView list = page.findViewById(R.id.lib_cashier_user_content_complete_recyclerview);
        RecommendLiteContentLayout layout = (RecommendLiteContentLayout) list.createRecommendFloor().itemView;
        List<String> heard = new ArrayList<>();
        // The listener records only the event type into heard, which every later assertion reads,
        // so it has to be set before the processor is called.
        layout.setCommonListener(new CommonEventListener((type, param) -> heard.add(type)));

        RecommendLiteChildRecyclerView child = (RecommendLiteChildRecyclerView) layout.getRecommendChildRecyclerView();
        // The registry entry is a BridgeProcessorProxy wrapping the real processor, so the
        // instanceof check reads the proxy's processor field rather than the entry itself.
        IBridgeProcessor processor = ((CorePageContainer) child.getPageContainer()).pageConfig.getProcessors().get("recommend");
        assertTrue(((BridgeProcessorProxy) processor).processor instanceof RecommendBridgeProcessor);

        // No arguments are passed; idling the main looper afterwards runs whatever the processor
        // posted, which is why the listener count is read only after it.
        processor.execute(new WeakReference<Activity>(page), "jdur_viewScrollsToTop", new Object[0]);
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
        assertEquals("onRecomViewToTop", heard.get(0));
    }

    /** A feed container's TN event reaches the listener it set on the processor's config. */
    @Test
    public void tnEventReachesTheContainersListener() {
        List<RecommendEvent> heard = new ArrayList<>();
        // No page or feed is built here: the config builder's listener is the only receiver, and a
        // bare Activity is enough for the weak reference execute takes.
        RecommendBridgeProcessor processor = new RecommendBridgeProcessor(new BridgeConfigBuilder().setCommonListener(heard::add));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The arguments are the event name and a JSON payload, here an empty object; the expected
        // event keeps the action name as its type and the first argument under the event key.
        processor.execute(new WeakReference<>(activity), "disposeTnEvent", new Object[]{"exposure", "{}"});
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
        assertEquals("disposeTnEvent", heard.get(0).getType());
        assertEquals("exposure", heard.get(0).param.get("event"));
    }
}
