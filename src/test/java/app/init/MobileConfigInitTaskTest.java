/*
 * Seeds the saved remote config with device-level thresholds, initialises the mobile config from
 * it, and runs the init task. It then waits for BaseInfo to report level 2.
 */
package app.init;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.sdk.baseinfo.BaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileConfigInitTaskTest {

    @Test
    public void runTakesTheDeviceLevelThresholdsFromTheRemoteConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the JSON under "data" in the preferences file the mobile config loads at init.
        // Both thresholds are strings, and "mid" is 0.
        app.getSharedPreferences("jd_mobile_config", 0).edit()
                .putString("data", "{\"BaseInfo\":{\"deviceLevel\":{\"high\":\"100000\",\"mid\":\"0\"}}}").commit();
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app));

        // run returns before its work is done, so the level is polled below.
        new MobileConfigInitTask().run();

        // The steps run on the light pool; any memory size is below 100000 GB and at least 0 GB.
        for (int i = 0; i < 50 && BaseInfo.getDeviceLevel() != 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, BaseInfo.getDeviceLevel());
    }
}
