/*
 * Seeds the mobile-config preferences with a JSON holding a TN floor black list, initialises
 * JDMobileConfig and checks FloorRuntimeConfigUtil.isFloorSupportTN for a listed floor and an
 * unlisted one.
 */
package com.jd.lib.productdetail.core.entitys.temp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloorRuntimeConfigUtilTest {

    @Test
    public void aFloorOnTheTnBlackListIsNotSupportedAndOthersAre() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is stored before init runs. The black list
        // is itself a JSON array encoded as a string inside the JSON.
        app.getSharedPreferences("jd_mobile_config", Context.MODE_PRIVATE).edit()
                .putString("data", "{\"JDProductdetail\":{\"TNConfig\":{\"TnFloorBlackList\":\"[\\\"floorA\\\"]\"}}}").commit();
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app).setMainProcess(false));

        assertFalse(FloorRuntimeConfigUtil.isFloorSupportTN("floorA"));
        // A floor missing from the list is supported, so only listed floors are refused.
        assertTrue(FloorRuntimeConfigUtil.isFloorSupportTN("floorB"));
    }
}
