package com.weltetia.app.mall.bundle.taromodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.taromodule.component.TrafficMapManager;
import com.weltetia.app.mall.bundle.taromodule.component.TrafficMapView;
import com.weltetia.app.mall.bundle.taromodule.component.map.JDMapView;
import com.weltetia.app.mall.bundle.taromodule.component.map.MapViewManager;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroConfig;
import com.zenvevik.api.binding.TaroNetworkBinding;
import com.zenvevik.api.binding.TaroSystemInfoBinding;
import com.zenvevik.api.component.ITaroViewManager;
import com.zenvevik.api.util.TaroSDKInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.taro2.BundleDownloader;
import app.taro2.SystemInfoBindingImpl;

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

    /** After consent the main process's "TaroSDKInitTask" sets up Taro, whose first use builds the config with the app's bindings. */
    @Test
    @Config(application = JDApp.class)
    public void theFirstTaroUseBuildsTheConfigWithTheAppsBindings() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        TaroSDKInitHelper.getInstance().ensureInitializedSync(0);

        TaroConfig config = TaroAppContext.INSTANCE.getConfig();
        assertNotNull(config);
        assertEquals(SystemInfoBindingImpl.class, config.getBinding(TaroSystemInfoBinding.class));
        assertEquals(BundleDownloader.class, config.getBinding(TaroNetworkBinding.class));
    }
}
