package com.weltetia.app.mall.bundle.taromodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weltetia.app.mall.bundle.taromodule.component.TrafficMapManager;
import com.weltetia.app.mall.bundle.taromodule.component.TrafficMapView;
import com.weltetia.app.mall.bundle.taromodule.component.map.JDMapView;
import com.weltetia.app.mall.bundle.taromodule.component.map.MapViewManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.zenvevik.api.component.ITaroViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaroInitializerTest {

    /** The factories initTaroSDK registers as "Map" and "JDTrafficMap" (the engine stand-in never launches, so its registry is not made). */
    @Test
    public void mapComponentFactoriesMakeTheMapViews() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        Context context = RuntimeEnvironment.getApplication();

        ITaroViewManager map = TaroInitializer.createMapViewManager(context);
        assertEquals("Map", map.getName());
        JDMapView mapView = ((MapViewManager) map).createView(context);
        assertTrue(((MapViewManager) map).setProperty(mapView, "showCompass", true));

        ITaroViewManager traffic = TaroInitializer.createDefaultViewManager(context);
        assertEquals("JDTrafficMap", traffic.getName());
        assertTrue(((TrafficMapManager) traffic).createView(context) instanceof TrafficMapView);
    }
}
