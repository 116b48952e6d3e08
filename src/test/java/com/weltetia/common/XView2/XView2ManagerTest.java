/*
 * Checks that once the remote config turns on the JDXView switch "xvMockOld", forwarding an
 * "nxview" jump with a url parameter on a plain activity puts an XViewFrameLayout holding an XView
 * into that activity's window. The test re-runs app init under privacy consent and then feeds a
 * fixed config answer through its own fetcher. It waits for the fetch and drains the main looper
 * before it opens the page and forwards the jump.
 */
package com.weltetia.common.XView2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.basic.deshandler.BaseDesJump;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.XView.XView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** With "xvMockOld" on, the "nxview" deeplink's url layer is popped by the page's XView2 (the older manager's path). */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class XView2ManagerTest {

    /**
     * Depth-first, pre-order search that returns the first view of the given type, checking v
     * itself before its children. It returns null when nothing in the subtree matches, which is
     * why callers assert the result is non-null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void mockOldUrlLayerIsPoppedByThePageXView2() throws Exception {
        // The flag is cleared before setPrivacyAgreed(true), so the state before consent is known
        // whatever an earlier test in this JVM left. reInit then repeats app init with consent
        // given, and idling the looper runs what init posted.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        // The latch lets the test wait for the fetcher, which may be called off the test thread.
        // It is counted down after either callback, so a parse failure still releases the wait.
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app)
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject(
                                "{\"code\":\"0\",\"data\":{\"JDXView\":{\"xvMockOld\":{\"value\":\"true\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        // forceCheckUpdate triggers the fetch, and the 5 s await fails the test if the fetcher is
        // never called. Idling the main looper afterwards runs anything the config answer posted.
        JDMobileConfig.getInstance().forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        // The jump params carry the layer url as a JSON string nested under params.params.
        params.putString("params", "{\"params\":{\"url\":\"https://layer.example/promo.html\"}}");
        BaseDesJump handler = InterfaceActivity.findHandler("nxview");
        handler.forward(page, params);
        ShadowLooper.idleMainLooper();

        // Searching from the decor view covers the whole window, so the layer is found wherever in
        // it the jump attached it.
        XViewFrameLayout layer = find(page.getWindow().getDecorView(), XViewFrameLayout.class);
        assertNotNull(layer);
        assertNotNull(find(layer, XView.class));
    }
}
