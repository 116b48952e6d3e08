package com.weltetia.dongbase.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.dongbase.DragonReportConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeCallbacksTest {

    @Test
    public void nativeConfigLookupReadsTheMobileConfig() throws Exception {
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication()).setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"joy\":{\"worker\":{\"poolSize\":\"2\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        config.forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", NativeMobileConfigProcesser.getConfig("joy", "worker").get("poolSize"));
        assertTrue(NativeMobileConfigProcesser.getConfig("joy", "absent").isEmpty());
    }

    @Test
    public void reportConfigNeedsBothErrorAndPerfEntries() {
        Map<String, DragonReportConfig> configs = new HashMap<>();
        configs.put("error", new DragonReportConfig("biz-err", "jsError"));
        assertFalse(NativeTracingHandler.setConfig(configs));

        configs.put("perf", new DragonReportConfig("biz-perf", "jsPerf"));
        configs.put("worker_error", new DragonReportConfig("biz-werr", "workerError"));
        assertTrue(NativeTracingHandler.setConfig(configs));
        assertEquals("biz-err", NativeTracingHandler.errorParam.bizId);
        assertEquals("jsPerf", NativeTracingHandler.performanceParam.eventName);
        assertEquals("workerError", NativeTracingHandler.workerErrorParam.eventName);
    }
}
