/*
 * Covers the Taro set-up. It checks the map view-manager factories and their names, and the config
 * built on first use after consent with the app's system-info and network bindings. It checks that
 * a bundle lookup made before set-up does not stop a later start, and that each module name the
 * app registers resolves to a factory whose module reports that name. The init helper is a
 * process-wide singleton, so tests that rely on a fresh start reset consent or clear the helper
 * before using it.
 */
package com.weltetia.app.mall.bundle.taromodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;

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

import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;
import com.zenvevik.library.bundle.TaroBundleEngine;
import com.zenvevik.library.module.TaroModuleRegistryImpl;

import app.taro2.BundleDownloader;
import app.taro2.SystemInfoBindingImpl;

@RunWith(RobolectricTestRunner.class)
public class TaroInitializerTest {

    /** The factories initTaroSDK registers as "Map" and "JDTrafficMap" (the engine stand-in never launches, so its registry is not made). */
    @Test
    public void mapComponentFactoriesMakeTheMapViews() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        Context context = RuntimeEnvironment.getApplication();

        // The view managers are made directly by the static factory methods, without starting the
        // engine.
        ITaroViewManager map = TaroInitializer.createMapViewManager(context);
        assertEquals("Map", map.getName());
        JDMapView mapView = ((MapViewManager) map).createView(context);
        // setProperty returns true for showCompass on a freshly created map view.
        assertTrue(((MapViewManager) map).setProperty(mapView, "showCompass", true));

        ITaroViewManager traffic = TaroInitializer.createDefaultViewManager(context);
        assertEquals("JDTrafficMap", traffic.getName());
        // The traffic-map factory registers under "JDTrafficMap" and its manager builds a
        // TrafficMapView.
        assertTrue(((TrafficMapManager) traffic).createView(context) instanceof TrafficMapView);
    }

    /** After consent the main process's "TaroSDKInitTask" sets up Taro, whose first use builds the config with the app's bindings. */
    @Test
    @Config(application = JDApp.class)
    public void theFirstTaroUseBuildsTheConfigWithTheAppsBindings() {
        // Consent is reset and then given, so reInit runs the start-up tied to it whatever earlier
        // tests left; idling runs the tasks it posts.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        // ensureInitializedSync(0) is the first Taro use here, and the config is read from the app
        // context right after it.
        TaroSDKInitHelper.getInstance().ensureInitializedSync(0);

        TaroConfig config = TaroAppContext.INSTANCE.getConfig();
        assertNotNull(config);
        // getBinding returns the class registered for each binding interface, so the check
        // compares classes, not instances.
        assertEquals(SystemInfoBindingImpl.class, config.getBinding(TaroSystemInfoBinding.class));
        assertEquals(BundleDownloader.class, config.getBinding(TaroNetworkBinding.class));
    }

    /** A Taro lookup on the main thread before Taro is set up finds nothing and leaves the later lazy start free to launch it. */
    @Test
    @Config(application = JDApp.class, instrumentedPackages = "com.zenvevik.library.bundle.TaroBundleManagerImpl",
            shadows = TaroBundleEngine.class)
    public void aTaroLookupBeforeTheSetUpDoesNotKeepTaroFromLaunching() throws Exception {
        // the helper is once per process: an earlier test may have set Taro up already
        Field instance = TaroSDKInitHelper.class.getDeclaredField("instance");
        // Clearing the static instance field makes getInstance build a new helper. Otherwise a
        // helper already set up by an earlier test would pass the final assertion no matter what
        // the early lookup did.
        instance.setAccessible(true);
        instance.set(null, null);
        // A do-nothing loader is installed on the fresh helper before anything else touches it.
        TaroSDKInitHelper.getInstance().setSoLoader(() -> { });
        // The lookup runs before TaroInitializer.init and finds no bundle meta for id "1001".
        assertNull(TaroAppContext.INSTANCE.getLatestAssetBundleMetaById("1001"));

        TaroInitializer.init(RuntimeEnvironment.getApplication(), false);
        // A true result after init shows that the earlier lookup left the start able to complete.
        assertTrue(TaroSDKInitHelper.getInstance().ensureInitializedSync(0));
    }

    /** On a device with the engine's library, the app's first Taro use registers each module name with a factory whose module answers to that name. */
    @Test
    @Config(application = JDApp.class, instrumentedPackages = "com.zenvevik.library.bundle.TaroBundleManagerImpl",
            shadows = TaroBundleEngine.class)
    public void eachRegisteredModuleNameMakesTheModuleOfThatName() {
        // The do-nothing loader is installed before reInit, so the start-up task that reInit
        // triggers uses it.
        TaroSDKInitHelper.getInstance().setSoLoader(() -> { });
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        // This test requires the set-up to report success, because the module registry read below
        // comes from that launch.
        assertTrue(TaroSDKInitHelper.getInstance().ensureInitializedSync(0));

        // The cast to the registry implementation gives access to getFactory by name.
        TaroModuleRegistryImpl registry = (TaroModuleRegistryImpl) TaroAppContext.INSTANCE.getModuleRegistry();
        // The expected names mix Taro$ built-ins with the app's own modules; each must map to a
        // factory.
        String[] names = {"Taro$Storage", "Taro$Interaction", "Taro$Network", "JDMTA", "JDNavigate", "JDNetwork", "JDLogin",
                "JDRouter", "JDDRA", "JDAddress", "JDLocation", "JDInternational", "JDSecret", "JDStatusBar", "Taro$Phone",
                "Taro$Clipboard", "Taro$Media", "JDShare", "JDMobileConfig", "JDAppRouter", "JDQRCode", "JDHRMNMessage",
                "Taro$Keyboard", "JDBiometric", "JDInteraction", "JDMode", "JDBaseInfo", "JDDevice", "JDTheme", "JDTaroInfo",
                "JDMail", "JDNotificationManager", "JDPermission", "JDSpeechRecognition", "JDAdvertUtils", "Taro$Device",
                "JDReminder"};
        // A minimal page context: only the application context and resources are real, and the
        // rest return null, zero or nothing. That is all the factories get to build their modules.
        TaroContext page = new TaroContext() {
            public Context getContext() { return app; }
            public Activity getCurrentActivity() { return null; }
            public Resources getResources() { return app.getResources(); }
            public View getRootView() { return null; }
            public TaroBundleMeta getBundleMeta() { return null; }
            public long getTraceId() { return 0; }
            public void closePageContainer() { }
        };
        StringBuilder wrong = new StringBuilder();
        for (String name : names) {
            TaroModule.Factory factory = registry.getFactory(name);
            // A missing factory is recorded as null instead of throwing, so one bad name does not
            // hide the others.
            String made = factory == null ? null : factory.createModule(page).getName();
            // Mismatches collect as "name->made " pairs. For example, a "JDRouter" factory whose
            // module reports "JDLogin" would add "JDRouter->JDLogin "; an empty string means every
            // name matched.
            if (!name.equals(made)) wrong.append(name).append("->").append(made).append(' ');
        }
        assertEquals("", wrong.toString());
        assertNotNull(TaroAppContext.INSTANCE.getComponentRegistry());
    }
}
