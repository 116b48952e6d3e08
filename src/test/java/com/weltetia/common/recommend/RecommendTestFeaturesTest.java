/*
 * Loads a fixed JSON of feature switches into JDMobileConfig before each test. The checks then
 * make sure RecommendTestFeatures and RecommendUtils read those switches, and fall back to their
 * defaults for keys the JSON does not have.
 */
package com.weltetia.common.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecommendTestFeaturesTest {

    @Before
    public void loadSwitches() throws Exception {
        // The fetcher counts down after it answers. The setup waits up to five seconds for it, so
        // the switches are in place before any test reads them.
        CountDownLatch done = new CountDownLatch(1);
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"data\":{\"JDRecommend\":{\"features\":"
                                + "{\"cacheTab\":\"1\",\"V150309RecyclerPool\":\"0\",\"animatorTime\":\"250\",\"messageCenterFromTypes\":\"9, 36\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    done.countDown();
                }));
        JDMobileConfig.getInstance().forceCheckUpdate();
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void switchesFollowConfigElseDefault() {
        assertTrue(RecommendTestFeatures.RecommendFeatureSwitchRead("cacheTab"));
        // destroyRefrsh is absent from the config and reads as false.
        assertFalse(RecommendTestFeatures.RecommendFeatureSwitchRead("destroyRefrsh"));
        // A switch set to "0" wins over the true default passed in.
        assertFalse(RecommendTestFeatures.featureEnable("V150309RecyclerPool", true));
        // A key absent from the config returns the given default.
        assertTrue(RecommendTestFeatures.featureEnable("V15290JDFeedfixMemory", true));
        // animatorTime is the string "250" in the config and is read as the number 250.
        assertEquals(250, RecommendTestFeatures.getAnimatorTime());
        // The config has no pull-guide value, so the default of 3000 applies.
        assertEquals(3000, RecommendTestFeatures.getPullGuideWaitingTime());
        // messageCenterFromTypes is the string "9, 36": 36 matches despite the space, while 3 is
        // not on the list.
        assertTrue(RecommendUtils.isFromMessageCenter(36));
        assertFalse(RecommendUtils.isFromMessageCenter(3));
    }
}
