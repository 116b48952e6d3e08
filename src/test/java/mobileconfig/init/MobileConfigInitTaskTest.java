/*
 * Checks that MobileConfigInitTask loads the config stored under "data" in the jd_mobile_config
 * preferences, so that a three-level lookup of module, sub-key and key reads a value from it.
 */
package mobileconfig.init;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileConfigInitTaskTest {

    @Test
    public void initTaskStartsTheConfigClientWithTheLastFetchedConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is set up with the application before the init task runs.
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        app.getSharedPreferences("jd_mobile_config", Context.MODE_PRIVATE).edit()
                .putString("data", "{\"shop\":{\"cart\":{\"limit\":\"5\"}}}").commit();

        new MobileConfigInitTask().init(app);

        assertEquals("5", JDMobileConfig.getInstance().getConfig("shop", "cart", "limit"));
    }
}
