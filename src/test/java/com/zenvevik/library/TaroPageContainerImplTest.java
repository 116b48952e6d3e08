/*
 * Drives a Taro page screen end to end under Robolectric, with native graphics and
 * TaroBundleEngine shadowing the engine's bundle natives, and checks how the blank-screen detector
 * is scheduled. The config fetch is replaced by one that turns the blankScreenDetector switch on.
 * Once the page's load finishes on the engine's thread, one detection is pending. After the
 * detection delay passes on the main looper and the container's executor drains, a second
 * detection has been queued because the page drew nothing.
 */
package com.zenvevik.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.taromodule.BaseTaroFragment;
import com.weltetia.app.mall.bundle.taromodule.TaroActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.zenvevik.api.util.TaroSDKInitHelper;
import com.zenvevik.core.util.BlankScreenDetector;
import com.zenvevik.library.bundle.TaroBundleEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The engine's natives (com.zenvevik.library) do nothing here: the engine's native library is not in the build. Native
 * graphics, so that the detector reads the page's real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = JDApp.class, instrumentedPackages = "com.zenvevik.library", shadows = TaroBundleEngine.class)
public class TaroPageContainerImplTest {

    /** With the blank-screen switch on, a loaded page that draws nothing is found blank and checked again. */
    @Test
    public void aLoadedPageThatStaysBlankIsCheckedAgain() throws Exception {
        TaroSDKInitHelper.getInstance().setSoLoader(() -> { });
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        // Released once the fetcher has answered, so the test waits for the config before opening
        // the page.
        CountDownLatch fetched = new CountDownLatch(1);
        // The fetcher answers every request with the JSON below, whose taro config sets
        // blankScreenDetector to 1.
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app).setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject(
                                "{\"code\":\"0\",\"data\":{\"taro\":{\"config\":{\"blankScreenDetector\":\"1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        JDMobileConfig.getInstance().forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        // Lets the config result that was posted to the main looper be applied before the page is
        // created.
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(app, TaroActivity.class).putExtra("taroModuleName", "Sample_index")
                .putExtra("taroId", "sample").putExtra("taroVersion", "1.0.0");

        TaroActivity screen = Robolectric.buildActivity(TaroActivity.class, intent).setup().get();
        BaseTaroFragment fragment = (BaseTaroFragment) screen.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        TaroPageContainerImpl container = (TaroPageContainerImpl) fragment.getPageContainer();
        // the load runs on the engine's queue thread, which then schedules the check
        for (int i = 0; i < 50 && !container.loadFinished.get(); i++) {
            // Polls up to 50 times at 20 ms, about one second, because the load completes on
            // another thread.
            Thread.sleep(20);
        }
        assertTrue(container.loadFinished.get());
        assertEquals(1, container.pendingRunnables.size());

        // Advances the main looper clock by exactly the detection delay, so the scheduled check
        // runs.
        ShadowLooper.idleMainLooper(BlankScreenDetector.detectDelayMs, TimeUnit.MILLISECONDS);
        // Shutting down the executor and awaiting termination ensures its queued work has finished
        // before the second count.
        container.executor.shutdown();
        assertTrue(container.executor.awaitTermination(5, TimeUnit.SECONDS));

        assertEquals(2, container.pendingRunnables.size());
    }
}
