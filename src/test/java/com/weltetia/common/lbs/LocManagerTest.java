/*
 * Checks how LocManager builds the area parameter from the address stored as JSON under
 * "address_global" in CommonBase's shared preferences. JdSdk is set up first, then the key is
 * written in three states in turn and the parameter is read after each.
 */
package com.weltetia.common.lbs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.weltetia.common.utils.CommonBase;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocManagerTest {

    /** The bridges' area parameter is the stored address's ids joined by "_", and "" without a province. */
    @Test
    public void areaParameterNeedsAProvince() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());

        assertEquals("", LocManager.getCommonLbsParameter());

        // A city id alone is not enough: without idProvince the result stays empty.
        CommonBase.getJdSharedPreferences().edit().putString("address_global", "{\"idCity\":72}").commit();
        assertEquals("", LocManager.getCommonLbsParameter());

        CommonBase.getJdSharedPreferences().edit()
                .putString("address_global", "{\"idProvince\":1,\"idCity\":72,\"idArea\":2799}").commit();
        // The ids come out in the order province, city, area. A trailing 0 stands where the stored
        // JSON has no fourth id.
        assertEquals("1_72_2799_0", LocManager.getCommonLbsParameter());
    }
}
