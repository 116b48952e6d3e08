/*
 * Sets up the SDK and the mobile config with a stub fetcher whose answer turns
 * "JDCashier/errorCode/switch" on. The test checks that the cashier flag is off before any fetch,
 * forces one, waits for the value to land, and then expects the flag to be on.
 */
package com.jd.cashier.app.jdlibcutter.impl.mobileconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.GlobalEnvConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.aura3.AuraSettings;

/** The cashier's error-code switch is the app's mobile config "JDCashier/errorCode/switch", read through the cashier's JDCashierMobileConfig (DependInitializer). */
@RunWith(RobolectricTestRunner.class)
public class JDCashierMobileConfigTest {

    @Test
    public void errorCodesAreOnOnlyWhenTheMobileConfigSwitchIsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        JDMobileConfig config = JDMobileConfig.getInstance();
        config.init(new JDMobileConfig.Builder(app)
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject(
                                "{\"code\":\"0\",\"data\":{\"JDCashier\":{\"errorCode\":{\"switch\":\"1\"}}}}"));
                    } catch (Exception e) {
                        // A bad JSON string would reach the config as an error instead of as data.
                        callBack.onError(e);
                    }
                }));
        assertFalse(AuraSettings.isErrorCodeEnabled());

        config.forceCheckUpdate();
        // The fetch runs on a thread of its own: wait until the switch is taken in.
        for (int i = 0; i < 500 && !"1".equals(config.getConfig("JDCashier", "errorCode", "switch")); i++) {
            Thread.sleep(10);
        }
        assertTrue(AuraSettings.isErrorCodeEnabled());
    }
}
