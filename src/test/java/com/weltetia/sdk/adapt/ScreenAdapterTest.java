package com.weltetia.sdk.adapt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.taro2.SystemInfoBindingImpl;
import startup.PlatformEnvProvider;

/**
 * The scale factor Taro pages get from the app (its system-info binding): on an 800 dp screen it is the
 * smallest width over the 744 dp large baseline once the large-screen A/B switch is on, and 1 before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class ScreenAdapterTest {

    @Test
    public void largeScreenScalesTaroPagesOnlyWithTheLargeScreenSwitch() throws Exception {
        // the display environment the app hands JdSdk at start (JDAppLikeInitImpl)
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication())
                .platformEnv(new PlatformEnvProvider()).build());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SystemInfoBindingImpl systemInfo = new SystemInfoBindingImpl();
        assertEquals(1.0, systemInfo.getScaleFactor(page), 0.0);

        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"abTest\":{\"largeScreenCompat\":{\"enable\":\"1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        JDMobileConfig.getInstance().forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // (800 + 0.5) / 744, to two places
        assertEquals(1.08, systemInfo.getScaleFactor(page), 0.0001);
    }
}
