package com.jd.stat.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpRequest;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jd.wjlogin_sdk.common.WJLoginHelper;

/** A screen-record report of the risk SDK goes out through the app's gateway, and only after privacy consent. */
@RunWith(RobolectricTestRunner.class)
// The extra (empty) package gives this test a sandbox of its own, apart from other shadows of the gateway.
@Config(application = JDApp.class, shadows = ScreenShotListenManagerTest.SecurityGateway.class,
        instrumentedPackages = {"com.weltetia.jdsdk.network.toolbox", "com.jd.stat.common.gateway"})
public class ScreenShotListenManagerTest {

    static final List<HttpSetting> sent = new CopyOnWriteArrayList<>();

    @Test
    public void screenRecordReportReachesTheGatewayOnlyAfterConsent() throws Exception {
        startWithScreenRecordReportOn();

        JDPrivacyManager.setPrivacyAgreed(false);
        ScreenShotListenManager.reportScreenRecord("DisplayAdded");
        assertTrue(sent.isEmpty());

        JDPrivacyManager.setPrivacyAgreed(true);
        ScreenShotListenManager.reportScreenRecord("DisplayAdded");
        assertEquals(1, sent.size());
        assertEquals("wsgw_bypassinfo", sent.get(0).getFunctionId());
        JDJSONObject body = sent.get(0).getJsonParams().getJSONObject("body");
        assertEquals("ScreenRecord", body.getString("eventid"));
        assertEquals("DisplayAdded", body.getString("triggerSource"));
    }

    /** The app's ws-key helper gives the module the signed-in user's pin, which the report carries hashed. */
    @Test
    public void screenRecordReportCarriesTheSignedInUsersPinHash() throws Exception {
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", new WJLoginHelper() {
            @Override
            public boolean hasLogin() {
                return true;
            }

            @Override
            public String getPin() {
                return "pin_3051";
            }
        });
        LoginUserBase.saveInfoAfterLogin();
        startWithScreenRecordReportOn();

        ScreenShotListenManager.reportScreenRecord("DisplayAdded");
        assertEquals(1, sent.size());
        byte[] md5 = MessageDigest.getInstance("MD5").digest("pin_3051".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)),
                sent.get(0).getJsonParams().getJSONObject("body").getString("PINHASH"));
    }

    /** Starts the app after consent, with the module's screen-record report switched on by the mobile config. */
    private static void startWithScreenRecordReportOn() throws InterruptedException {
        sent.clear();
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app)
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"JDJMA\":"
                                + "{\"dynamicConfig\":{\"screenRecordReport\":\"1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                }));
        JDMobileConfig.getInstance().forceCheckUpdate();
        // The fetch runs on a thread of its own: wait until the switch is taken in.
        for (int i = 0; i < 500 && !"1".equals(JDMobileConfig.getInstance()
                .getConfig("JDJMA", "dynamicConfig", "screenRecordReport")); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The network gateway (not in the build): keeps what the risk SDK sends. */
    @Implements(HttpGroup.class)
    public static class SecurityGateway {
        @Implementation
        protected HttpRequest add(HttpSetting setting) {
            if ("wsgw_bypassinfo".equals(setting.getFunctionId())) {
                sent.add(setting);
            }
            return null;
        }
    }
}
