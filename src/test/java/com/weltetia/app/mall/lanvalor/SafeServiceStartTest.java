/*
 * Checks the safe-process start counter. The remote config is first made to report the auto-start
 * switch as on, through a fetcher that answers from memory. Then each startup is recorded in turn,
 * and the idle task is run after the first one to settle it. Only a start that follows a start
 * that never reached the idle task should start SafeService, and the intent it uses should name
 * autoStart as the start method.
 */
package com.weltetia.app.mall.lanvalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.init.idle.LanvaLorTask;
import lanvalor.LanvaLorHelper;

/** A start that never reached the idle task starts the safe process on the next start (switch on). */
@RunWith(RobolectricTestRunner.class)
public class SafeServiceStartTest {

    @Test
    public void anUnsettledStartStartsTheSafeServiceNextTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).setPkgType(3).build());
        final CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig config = JDMobileConfig.getInstance();
        // The fetcher answers every request with a fixed body that turns the lanvalor autoStart
        // switch on.
        config.init(new JDMobileConfig.Builder(app).setAppId("app-key").setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"lanvalor\":{\"switch\":{\"autoStart\":\"1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    // The latch is counted down after both success and error, so the wait below
                    // ends even if the JSON fails to parse.
                    fetched.countDown();
                }));
        config.forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        // Idling the main looper runs whatever the config update posted there before any start is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();

        // The first recorded start finds no earlier unsettled start, so no service is started.
        LanvaLorHelper.recordStartup(app);
        assertNull(shadowOf(app).getNextStartedService());
        // the start settled: the idle task resets the count
        new LanvaLorTask().init(app);
        // After the idle task's reset a single start is again not enough.
        LanvaLorHelper.recordStartup(app);
        assertNull(shadowOf(app).getNextStartedService());
        // this start never reached idle: the next one starts the safe process
        LanvaLorHelper.recordStartup(app);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SafeService.class.getName(), service.getComponent().getClassName());
        // The intent must carry "autoStart" as its startMethod extra.
        assertEquals("autoStart", service.getStringExtra("startMethod"));
    }
}
