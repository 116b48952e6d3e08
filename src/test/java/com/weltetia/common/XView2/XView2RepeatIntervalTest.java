/*
 * Checks that both XView2Manager and the v3 XViewManager use the remote JDXView value
 * "xv2-outInRepeatReqMinSecs" (here 10) to decide whether enough time has passed since the last
 * request. The config is fetched through the test's own fetcher and the main looper is drained
 * before either manager is asked.
 */
package com.weltetia.common.XView2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.XView2.v3.api.XViewManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The foreground refresh waits the configured "xv2-outInRepeatReqMinSecs" seconds (at least 5 s) after the last fetch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class XView2RepeatIntervalTest {

    @Test
    public void configuredSecondsAreWaitedBeforeTheNextRefresh() throws Exception {
        // Counted down after either callback, so the 5 s await ends even when parsing the answer
        // fails.
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject(
                                "{\"code\":\"0\",\"data\":{\"JDXView\":{\"xv2-outInRepeatReqMinSecs\":{\"value\":\"10\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        JDMobileConfig.getInstance().forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        XView2Manager manager = XView2Manager.getInstance();
        // With the last request at 100 000 ms and a 10 s interval, 106 000 (6 s later) is still
        // inside the window and 110 000 (exactly 10 s later) is outside it, so the boundary counts
        // as passed. Because 6 s is above the 5 s floor, the false result shows the configured 10
        // s is used and not the floor.
        manager.requestLastTime = 100_000L;
        assertFalse(manager.isOutInRepeatReqMinSecs(106_000L));
        assertTrue(manager.isOutInRepeatReqMinSecs(110_000L));

        // The v3 manager is set through its setter and checked with the same two instants.
        XViewManager.INSTANCE.setRequestLastTime(100_000L);
        assertFalse(XViewManager.INSTANCE.isOutInRepeatReqMinSecs(106_000L));
        assertTrue(XViewManager.INSTANCE.isOutInRepeatReqMinSecs(110_000L));
    }
}
