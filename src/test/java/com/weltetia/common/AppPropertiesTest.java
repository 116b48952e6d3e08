/*
 * Checks that AppProperties takes its values from the application's manifest meta-data, installed
 * here through Robolectric's package manager shadow. AppProperties keeps the meta-data in a static
 * metaData field. The test clears that field by reflection after installing its own bundle and
 * again after the test, forcing a fresh read each time.
 */
package com.weltetia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppPropertiesTest {

    /** The meta-data is read once per process; a test that sets its own makes it be read again. */
    private static void forgetMetaData() throws Exception {
        Field cached = AppProperties.class.getDeclaredField("metaData");
        cached.setAccessible(true);
        // A static field is set by reflection with null as the target object.
        cached.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        forgetMetaData();
    }

    @Test
    public void valuesComeFromTheManifestMetaDataAndTheTypeNamesTheEdition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle meta = new Bundle();
        meta.putString("app@type", AppProperties.TYPE_WAIMAI);
        // The app key is stored as an int, yet getAppKey is expected to return it as the string
        // 42.
        meta.putInt("app@app_key", 42);
        info.applicationInfo.metaData = meta;
        forgetMetaData();

        assertEquals("42", AppProperties.getAppKey());
        // No login type key is set, so the result is an empty string, not null.
        assertEquals("", AppProperties.getAPPLoginType());
        // app@type set to TYPE_WAIMAI makes isWaiMaiApp true and the other edition checks false.
        assertTrue(AppProperties.isWaiMaiApp());
        assertFalse(AppProperties.isJDMall());
        assertFalse(AppProperties.isJoyAIApp());
    }
}
