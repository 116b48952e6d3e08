/*
 * Opens a Taro page screen with TaroBundleEngine shadowing the engine's bundle natives, then
 * checks the fragment's page context. The context carries the module name from the intent and
 * holds exactly one page container, which is the fragment's own. That container has the intent's
 * bundle id and an attached view, and the context's engineState follows the screen's lifecycle.
 */
package com.zenvevik.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.taromodule.BaseTaroFragment;
import com.weltetia.app.mall.bundle.taromodule.TaroActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.zenvevik.api.util.TaroSDKInitHelper;
import com.zenvevik.library.bundle.TaroBundleEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The engine's natives (com.zenvevik.library) do nothing here: the engine's native library is not in the build. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class, instrumentedPackages = "com.zenvevik.library", shadows = TaroBundleEngine.class)
public class TaroPageContextImplTest {

    /** A Taro page screen gets a page context that hosts the page's container, shows its view and follows the screen. */
    @Test
    public void theTaroScreensPageContextHostsThePageContainerAndFollowsTheScreen() {
        // The app's start sequence: a no-op native loader, privacy agreed, reInit, then the main
        // looper drained so the start work has run.
        TaroSDKInitHelper.getInstance().setSoLoader(() -> { });
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(app, TaroActivity.class).putExtra("taroModuleName", "Sample_index")
                .putExtra("taroId", "sample").putExtra("taroVersion", "1.0.0");

        // The controller is kept so the test can later drive pause, stop and destroy.
        ActivityController<TaroActivity> screen = Robolectric.buildActivity(TaroActivity.class, intent).setup();
        BaseTaroFragment fragment = (BaseTaroFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        TaroPageContextImpl context = (TaroPageContextImpl) fragment.getPageContext();

        // The module name comes from the taroModuleName extra, and the bundle id checked below
        // comes from taroId.
        assertEquals("Sample_index", context.getModuleName());
        assertEquals(1, context.pageContainers.size());
        TaroPageContainerImpl container = context.pageContainers.values().iterator().next();
        assertSame(fragment.getPageContainer(), container);
        assertEquals("sample", container.getBundleMeta().getId());
        assertTrue(container.getView().isAttachedToWindow());
        // engineState reads 1 once the screen is set up, 2 after pause and 0 after stop and
        // destroy.
        assertEquals(1, context.engineState.get());
        screen.pause();
        assertEquals(2, context.engineState.get());
        screen.stop().destroy();
        assertEquals(0, context.engineState.get());
    }
}
