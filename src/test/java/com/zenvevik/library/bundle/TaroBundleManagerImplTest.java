/*
 * Checks TaroAppContext's bundle lookups and prefetch against TaroBundleEngine, the Robolectric
 * shadow of TaroBundleManagerImpl's natives. An asset bundle registered through the bundle manager
 * is found by id, both as the newest asset and as the newest available version. A newer version
 * that was never downloaded is unavailable, and prefetching it from an unreachable host reports
 * one failure naming its URL. A second test resets the once-per-process init helper and registers
 * a bundle before the eager start, then finds it in the launched store.
 */
package com.zenvevik.library.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.taromodule.TaroInitializer;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.util.TaroSDKInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaroBundleManagerImplTest {

    /** On a device with the engine's library, the app's Taro start launches it and bundle lookups and prefetches reach its bundle store. */
    @Test
    @Config(application = JDApp.class, instrumentedPackages = "com.zenvevik.library.bundle.TaroBundleManagerImpl",
            shadows = TaroBundleEngine.class)
    public void lookupsAnswerFromTheRegisteredBundlesAndAFailedPrefetchIsReported() {
        TaroSDKInitHelper.getInstance().setSoLoader(() -> { });
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        // Waits for Taro's start to finish before any bundle call reaches the shadow.
        assertTrue(TaroSDKInitHelper.getInstance().ensureInitializedSync(0));

        TaroAppContext taro = TaroAppContext.INSTANCE;
        taro.getBundleManager().registerAssetBundle(TaroBundleMeta.create().setPageCode("GeneralCN_index")
                .setId("1001").setVersion("2.0.1").setUri("asset://TaroAssetBundle/1001.zip").setSignature("").setRegions(""));
        TaroBundleMeta asset = taro.getLatestAssetBundleMetaById("1001");
        assertNotNull(asset);
        assertEquals("2.0.1", asset.getVersion());
        assertEquals("2.0.1", taro.getLatestAvailableBundlesById("1001",
                TaroBundleMeta.LoadBundleStrategy.LoadSyncWithNoDowngrade).getVersion());
        // The shadow counts a bundle as available when its version equals the registered asset's
        // version, even with no downloaded file.
        assertTrue(taro.isBundleAvailable(asset, TaroBundleMeta.LoadBundleStrategy.LoadSyncWithNoDowngrade));
        TaroBundleMeta newer = TaroBundleMeta.create().setId("1001").setVersion("2.0.2")
                .setUri("https://bundles.invalid/1001.zip").setSignature("0").setRegions("");
        // 2.0.2 has no file under taro_bundles and differs from the asset's 2.0.1, so both of the
        // shadow's checks fail.
        assertFalse(taro.isBundleAvailable(newer, TaroBundleMeta.LoadBundleStrategy.LoadSyncWithNoDowngrade));

        List<String> failures = new ArrayList<>();
        taro.prefetchBundle(newer, new TaroBundleMeta.PrefetchCallback() {
            public void onSuccess() { failures.add("ok"); }
            public void onFail(String message) { failures.add(message); }
        });
        // Polls up to 100 times at 100 ms, draining the main looper each time, because the
        // download failure comes back asynchronously.
        for (int i = 0; i < 100 && failures.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(100); } catch (InterruptedException ignored) { }
        }
        // The engine asked the app's downloader for the bundle; with no network its failure reaches the prefetch callback.
        assertEquals(1, failures.size());
        // The URL in the message shows the failure came from the download of this bundle; the
        // message also serves as the assertion text.
        assertTrue(failures.get(0), failures.get(0).contains("https://bundles.invalid/1001.zip"));
        // A failed prefetch writes no file, so the newer version stays unavailable.
        assertFalse(taro.isBundleAvailable(newer, TaroBundleMeta.LoadBundleStrategy.LoadSyncWithNoDowngrade));
    }

    /** An asset bundle registered before Taro is set up right away (the eager start) is in the bundle store once it has launched. */
    @Test
    @Config(application = JDApp.class, instrumentedPackages = "com.zenvevik.library.bundle.TaroBundleManagerImpl",
            shadows = TaroBundleEngine.class)
    public void anAssetBundleRegisteredBeforeTheEagerStartIsFoundAfterIt() throws Exception {
        // the helper is once per process: an earlier test may have set Taro up already
        Field instance = TaroSDKInitHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance gives a fresh helper, so the start below really runs rather
        // than reusing an earlier one.
        instance.set(null, null);
        TaroSDKInitHelper.getInstance().setSoLoader(() -> { });
        TaroAppContext taro = TaroAppContext.INSTANCE;
        taro.getBundleManager().registerAssetBundle(TaroBundleMeta.create().setPageCode("EagerStart_index")
                .setId("1002").setVersion("1.0.0").setUri("asset://TaroAssetBundle/1002.zip").setSignature("").setRegions(""));

        // The registration happened before this start, and the lookup after it must still find
        // version 1.0.0.
        TaroInitializer.initTaroSDK(RuntimeEnvironment.getApplication(), false, false);
        TaroBundleMeta asset = taro.getLatestAssetBundleMetaById("1002");
        assertNotNull(asset);
        assertEquals("1.0.0", asset.getVersion());
    }
}
