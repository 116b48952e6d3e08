/*
 * Runs the first-page load of RecommendProductManager against a Robolectric shadow of
 * HttpGroup.answer. The shadow records the cache mode of each uniformRecommend request and flags
 * the response as cached when mode 4 was asked for. The test resets consent, runs the app setup
 * again, builds a page, turns the cache on and loads. It then polls the main looper and expects
 * mode 4 followed by mode 0.
 */
package com.weltetia.common.recommend.forlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.reflector.Reflector.reflector;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.BaseActivity;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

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

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The feed's first page, with the page cache switched on: the cached page first, then the page from the network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class, shadows = RecommendProductManagerTest.CachingGateway.class)
public class RecommendProductManagerTest {

    @Test
    public void aCachedFirstPageIsFollowedByOneNetworkRequest() throws Exception {
        // The flag is cleared directly, then set through setPrivacyAgreed before reInit runs the
        // app's setup again.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecommendProductManager manager = new RecommendProductManager(page, 1, null);
        manager.setEnableCache(1);
        // Cleared after setup, so only requests made by the load below are counted.
        CachingGateway.cacheModes.clear();

        manager.loadRecommendData(false);
        // The load finishes asynchronously. Forty rounds of a 25 ms sleep and a main-looper idle,
        // about one second, give both requests time to finish.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }

        // The cached request (mode 4) comes first, followed by one request with mode 0.
        assertEquals(Arrays.asList(4, 0), CachingGateway.cacheModes);
    }

    /** The network gateway stand-in: a request that may be answered from the cache gets the cached page. */
    @Implements(HttpGroup.class)
    public static class CachingGateway {
        /**
         * A copy-on-write list, so answer can add to it from other threads while the test reads
         * it.
         */
        static final List<Integer> cacheModes = new CopyOnWriteArrayList<>();

        @Implementation
        protected static HttpResponse answer(HttpSetting setting) {
            // Calls the real answer through the reflector, bypassing this shadow, so the response
            // comes from the real code.
            HttpResponse response = reflector(GatewayReflector.class).answer(setting);
            if ("uniformRecommend".equals(setting.getFunctionId())) {
                cacheModes.add(setting.getCacheMode());
                if (response != null) {
                    // Only a response to a request made with cache mode 4 is flagged as coming
                    // from the cache.
                    response.setCache(setting.getCacheMode() == 4);
                }
            }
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
