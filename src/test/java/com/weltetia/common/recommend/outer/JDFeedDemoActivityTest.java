/*
 * Opens JDFeedDemoActivity under Robolectric and inspects its RecyclerView. The first test counts
 * the rows and binds the last one by hand. The second gives the feed's request fixed answers
 * through the FeedGateway shadow and reads the visible text. feedRow opens a fresh activity and
 * scrolls to row 10, then idles, measures and lays out the list until that row exists. texts,
 * collect and find walk the row's views. Each test first resets consent, agrees and runs the app
 * setup again.
 */
package com.weltetia.common.recommend.outer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.recommend.ui.RecommendLiteChildRecyclerView;
import com.weltetia.common.recommend.ui.RecommendLiteContentLayout;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The feed demo lists ten sample rows, and its last row hosts the recommendation feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDFeedDemoActivityTest {

    @Test
    public void lastRowHostsTheRecommendationFeed() {
        // The flag is cleared directly, then agreed through setPrivacyAgreed, so reInit runs with
        // consent.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        JDFeedDemoActivity page = Robolectric.buildActivity(JDFeedDemoActivity.class).setup().get();

        ViewGroup root = page.findViewById(android.R.id.content);
        // The list is taken as the first child of the content view's first child, so this depends
        // on the activity's layout.
        RecyclerView list = (RecyclerView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Ten sample rows plus the feed row, which is at index 10.
        assertEquals(11, adapter.getItemCount());

        // The row is created and bound by hand, because nothing lays out the list in this test.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(10));
        adapter.bindViewHolder(holder, 10);
        ShadowLooper.idleMainLooper();
        ViewGroup row = (ViewGroup) holder.itemView;
        // The bound row holds a single child, the feed's content layout.
        assertEquals(1, row.getChildCount());
        assertTrue(row.getChildAt(0) instanceof RecommendLiteContentLayout);
    }

    /**
     * With the feed switch on, the feed row shows the products of the feed's answer: the gateway's data file, then another
     * answer; an empty answer leaves the feed empty.
     */
    @Test
    @Config(shadows = FeedGateway.class)
    public void theFeedShowsTheProductsOfItsAnswer() throws Exception {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        CountDownLatch fetched = new CountDownLatch(1);
        // The config answer turns the tjAppChange feature on. The fetcher runs once, and the test
        // waits up to five seconds for it.
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app).setMainProcess(false).setFetcher((params, callBack) -> {
            try {
                callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"JDRecommend\":{\"features\":{\"tjAppChange\":\"1\"}}}}"));
            } catch (Exception e) {
                callBack.onError(e);
            }
            fetched.countDown();
        }));
        JDMobileConfig.getInstance().forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();

        // With body null, every request goes to the real answer, whose data gives the two products
        // checked next.
        FeedGateway.body = null;
        List<String> texts = texts(feedRow());
        // The collected texts serve as the failure message, so a failing run shows what the row
        // displayed.
        assertTrue(texts.toString(), texts.contains("Cotton towel set") && texts.contains("Ceramic mug"));

        FeedGateway.body = "{\"code\":\"0\",\"wareInfoList\":[{\"type\":30000,\"wareId\":\"7\",\"name\":\"Rain boots\",\"jdPrice\":\"59.00\"},"
                + "{\"type\":30000,\"wareId\":\"8\",\"name\":\"Umbrella\",\"jdPrice\":\"25.00\"},"
                + "{\"type\":30000,\"wareId\":\"9\",\"name\":\"Raincoat\",\"jdPrice\":\"88.00\"}]}";
        texts = texts(feedRow());
        // The new answer replaces the earlier products, and the price "59.00" is shown as "¥59".
        assertTrue(texts.toString(), texts.contains("Rain boots") && texts.contains("¥59") && texts.contains("Umbrella") && !texts.contains("Ceramic mug"));

        FeedGateway.body = "{\"code\":\"0\",\"wareInfoList\":[]}";
        View feed = feedRow();
        // An empty product list leaves no visible text in the row, and the feed's inner list holds
        // no items.
        assertTrue(texts(feed).toString(), texts(feed).isEmpty());
        assertEquals(0, ((RecyclerView) find(feed, RecommendLiteChildRecyclerView.class)).getAdapter().getItemCount());
        // body is static, so it is reset to keep it from reaching other tests.
        FeedGateway.body = null;
    }

    /** Opens the demo and shows its feed row. */
    private static View feedRow() throws Exception {
        // A new activity on each call, so the feed is requested again with whatever body is set at
        // that moment.
        JDFeedDemoActivity page = Robolectric.buildActivity(JDFeedDemoActivity.class).setup().get();
        ViewGroup root = page.findViewById(android.R.id.content);
        RecyclerView list = (RecyclerView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        // Row 10 is not on screen at first; the scroll brings it into the layout.
        list.scrollToPosition(10);
        // Forty rounds of a 50 ms sleep, a looper idle, a measure and a layout, about two seconds,
        // let the asynchronous loads finish and the list lay out row 10.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        // Null if row 10 was never laid out.
        return list.getLayoutManager().findViewByPosition(10);
    }

    /**
     * Returns the row's visible, non-empty texts in depth-first order.
     */
    private static List<String> texts(View feed) {
        List<String> texts = new ArrayList<>();
        collect(feed, texts);
        return texts;
    }

    /**
     * Depth-first search that returns the first view of the given type, the view itself included,
     * or null if there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // Only visible TextViews with text are counted, so hidden or empty ones are left out.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && !(view instanceof TextView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The network gateway stand-in, answering the feed's request (uniformRecommend) with body when one is set. */
    @Implements(HttpGroup.class)
    public static class FeedGateway {
        /**
         * volatile, because answer may run on another thread while the test changes body.
         */
        static volatile String body;

        @Implementation
        protected static HttpResponse answer(HttpSetting setting) {
            // Any request other than uniformRecommend, or any request while body is null, goes to
            // the real answer.
            if (body == null || !"uniformRecommend".equals(setting.getFunctionId())) {
                return reflector(GatewayReflector.class).answer(setting);
            }
            // Builds a status-200 response whose data is body in UTF-8.
            HttpResponse response = new HttpResponse();
            response.setStatusCode(200);
            response.setInputData(body.getBytes(StandardCharsets.UTF_8));
            return response;
        }
    }

    /**
     * Reflector interface that gives the shadow direct access to the real static HttpGroup.answer.
     */
    @ForType(HttpGroup.class)
    interface GatewayReflector {
        @Static
        @Direct
        HttpResponse answer(HttpSetting setting);
    }
}
