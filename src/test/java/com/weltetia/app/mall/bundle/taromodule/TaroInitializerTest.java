package com.weltetia.app.mall.bundle.taromodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroConfig;
import com.zenvevik.api.binding.TaroNetworkBinding;
import com.zenvevik.api.binding.TaroSystemInfoBinding;
import com.zenvevik.api.util.TaroSDKInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.taro2.BundleDownloader;
import app.taro2.SystemInfoBindingImpl;

/** After consent the main process's "TaroSDKInitTask" sets up Taro, whose first use builds the config with the app's bindings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TaroInitializerTest {

    @Test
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
