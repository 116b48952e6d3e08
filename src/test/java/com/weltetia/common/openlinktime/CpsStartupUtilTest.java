/*
 * Exercises the early pay-link check that OpenAppPreAnalysisTask runs. loadConfig feeds
 * JDMobileConfig a fixed JSON through its fetcher, and forget clears cached static flags of
 * CpsStartupUtil by reflection. The test picks a device id that hashes into the experiment group,
 * stores it, and sets a start link with a "to" target. It then runs the task three times, changing
 * the consent flag and the interface-activity flag between runs. sRes and
 * JingdongUnionUtils.isEarlyRequest show whether a run did the check.
 */
package com.weltetia.common.openlinktime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.weltetia.app.mall.AppStartUtil;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.utils.JingdongUnionUtils;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.init.BaseInfoInitTask;
import app.startup.OpenAppPreAnalysisTask;

/** The start task's pay-link check: only after consent, with preAnalysis on, once, and it jumps early for a union link with a target in the experiment group. */
@RunWith(RobolectricTestRunner.class)
public class CpsStartupUtilTest {

    /**
     * Installs a fetcher that answers with json, or reports the parse error, and then forces an
     * update. It waits up to five seconds for the fetcher to run, then idles the main looper so
     * that results posted there are applied.
     */
    private static void loadConfig(String json) throws Exception {
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject(json));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        config.forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the named static field of CpsStartupUtil to null. getDeclaredField throws if no such
     * field exists, and set throws if the field is primitive.
     */
    private static void forget(String cachedFlag) throws Exception {
        Field field = CpsStartupUtil.class.getDeclaredField(cachedFlag);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void unionLinkWithTargetJumpsEarlyOnlyAfterConsentAndBeforeTheInterfaceActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        new BaseInfoInitTask().init(app);
        loadConfig("{\"code\":\"0\",\"data\":{\"openLink\":{\"switch\":{\"preAnalysis\":\"1\"}}}}");
        // Both flags are cleared after the config has loaded, so the next task run works them out
        // again instead of using earlier values.
        forget("enablePreAnalysis");
        forget("isExpGroup");
        // a device in the experiment group (bucket 1..50 of 100)
        int i = 0;
        // Tries device0, device1 and so on until the hashed bucket, taken 1-based as rate plus
        // one, is no higher than EXP_GROUP_RATIO.
        while (MurmurHash.rate("device" + i, 100) + 1 > CpsStartupUtil.EXP_GROUP_RATIO) {
            i++;
        }
        String uuid = "device" + i;
        // The chosen id is stored as device_uuid in the statistics_report preferences.
        app.getSharedPreferences("statistics_report", Context.MODE_PRIVATE).edit().putString("device_uuid", uuid).commit();
        // The link's params JSON has category jump, the des value shown and a "to" target. This is
        // the case that sets isUnionContainsTo.
        AppStartUtil.setStartIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.jdmobile://virtual?params="
                + Uri.encode("{\"category\":\"jump\",\"des\":\"jingdongunion\",\"to\":\"https://a.example/item\"}"))));
        // Cleared so that each run below shows whether that run produced a result.
        CpsStartupUtil.sRes = null;

        JDPrivacyManager.setPrivacyAgreed(false);
        new OpenAppPreAnalysisTask().init(app);
        // Without consent the task produces no result.
        assertNull(CpsStartupUtil.sRes);

        JDPrivacyManager.setPrivacyAgreed(true);
        // With this flag set, the task leaves the check alone even after consent: no result, and
        // no early request.
        CpsStartupUtil.executedInInterfaceActivity = true;
        new OpenAppPreAnalysisTask().init(app);
        assertNull(CpsStartupUtil.sRes);
        assertFalse(JingdongUnionUtils.isEarlyRequest());

        CpsStartupUtil.executedInInterfaceActivity = false;
        new OpenAppPreAnalysisTask().init(app);
        // Only with consent and the flag cleared does the check run, mark the union link as having
        // a target and start the early request.
        assertNotNull(CpsStartupUtil.sRes);
        assertTrue(CpsStartupUtil.sRes.isUnionContainsTo);
        assertTrue(JingdongUnionUtils.isEarlyRequest());
    }
}
