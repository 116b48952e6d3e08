/*
 * Runs the NetworkInitIdleTask through InitManager against a shadow of HttpGroup that answers the
 * scene pre-download request at once, then polls until the answer or the sent request appears. One
 * test checks that the parsed answer lands in PreDownloadHelper's scene cache. The other checks
 * that the request's bizParams carry the SDK version TaroAppContext reports once the app has run
 * its init.
 */
package network.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.zenvevik.api.TaroAppContext;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.init.PreDownloadHelper;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpRequest;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import app.startup.InitManager;

/** The idle task "NetworkInitIdleTask" asks the gateway for the scene pre-download config and keeps the answer. */
@RunWith(RobolectricTestRunner.class)
// The extra (empty) package gives this test a sandbox of its own: tests that shadow the same gateway class
// with different shadows can't share one.
@Config(application = JDApp.class, shadows = NetworkInitTaskTest.PreDownloadGateway.class,
        instrumentedPackages = {"com.weltetia.jdsdk.network.toolbox", "network.init.gateway"})
public class NetworkInitTaskTest {

    // Both fields are cleared so the poll below can only end early on a fresh answer.
    @Before
    public void freshSceneCache() {
        // process-wide cache of the last answer
        PreDownloadHelper.sceneCache.predictDownload = null;
        PreDownloadHelper.sceneCache.preDownload = null;
    }

    @Test
    public void idleTaskKeepsThePreDownloadConfigTheGatewayAnswers() throws Exception {
        InitManager.initTask(RuntimeEnvironment.getApplication(), "NetworkInitIdleTask");

        // Up to 100 rounds of 50 ms, about five seconds in all. Each round drains the main looper,
        // where the answer may be delivered, then sleeps in case the work runs on another thread.
        for (int i = 0; i < 100 && PreDownloadHelper.sceneCache.predictDownload == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull(PreDownloadHelper.sceneCache.predictDownload);
        // The url comes from the shadow's canned answer, read as the first entry of the feed list.
        assertEquals("https://cdn.example/feed.zip",
                PreDownloadHelper.sceneCache.predictDownload.get("feed").get(0).cdnUrl);
    }

    @Test
    public void requestCarriesTheStatsOfTheTaroProtocolTheMainProcessRegisters() throws Exception {
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        // Runs the app's init only if it has not run yet, so what the main process registers is in
        // place before the request is built.
        if (!app.initStatus()) {
            app.reInit();
        }
        // Cleared so the poll waits for this test's request, not one recorded earlier in the
        // process.
        PreDownloadGateway.sent = null;
        InitManager.initTask(app, "NetworkInitIdleTask");

        for (int i = 0; i < 100 && PreDownloadGateway.sent == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        JDJSONObject bizParams = PreDownloadGateway.sent.getJsonParams().getJSONObject("bizParams");
        assertNotNull(bizParams);
        assertEquals(TaroAppContext.getSDKVersion(), bizParams.getJSONObject("Taro").getString("sdkVersion"));
    }

    /** The network gateway (not in the build): answers the scene pre-download request with one resource. */
    @Implements(HttpGroup.class)
    public static class PreDownloadGateway {
        /**
         * Volatile because add may run on another thread while the test thread polls this field.
         */
        static volatile HttpSetting sent;

        @Implementation
        protected HttpRequest add(HttpSetting setting) {
            // Only the pre-download function is answered; any other request gets null and no
            // callback.
            if ("universalPreDownloadByPreScene".equals(setting.getFunctionId())) {
                sent = setting;
                HttpResponse response = new HttpResponse();
                // The answer is delivered synchronously inside add, through the setting's
                // listener, which is cast to OnEndListener.
                response.setFastJsonObject(JDJSON.parseObject(
                        "{\"predictDownload\":{\"feed\":[{\"cdnUrl\":\"https://cdn.example/feed.zip\",\"md5\":\"0a1b\"}]}}"));
                ((HttpGroup.OnEndListener) setting.getListener()).onEnd(response);
            }
            return null;
        }
    }
}
