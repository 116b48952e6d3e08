package app.fendania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.weltetia.app.mall.WebActivity;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.fendania.bridge.DongBridge;
import com.weltetia.fendania.bridge.Request;
import com.weltetia.fendania.bridge.Response;
import com.weltetia.fendania.bridge.base.IDongBridge;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Worker calls reach the plugins that the FendaNia init task registers (secret, remote config, router, memory). */
@RunWith(RobolectricTestRunner.class)
public class WorkerPluginsTest {

    private static final class Worker implements IDongBridge {
        final List<Response> sent = new ArrayList<>();

        @Override public String getModuleId() { return "workerModule"; }
        @Override public String getBizId() { return "https://worker.example/w.js"; }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void dispatchMessage(Response response) { sent.add(response); }
        @Override public void onSuccess(Request request, Response response) { }
        @Override public void onError(Request request, Response response) { }
        @Override public void onFunction(Request request, Response response) { }
    }

    private Worker worker;
    private DongBridge bridge;

    @Before
    public void startWorker() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        new FendaNiaInitTask().init(RuntimeEnvironment.getApplication());
        worker = new Worker();
        bridge = new DongBridge(worker);
    }

    private Response call(String plugin, String action, String params, String id) {
        bridge.callNative("{\"plugin\":\"" + plugin + "\",\"action\":\"" + action + "\",\"params\":" + params + ",\"callbackId\":\"" + id + "\"}");
        ShadowLooper.idleMainLooper();
        for (Response r : worker.sent) {
            if (id.equals(r.callbackId)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void secretPluginDecryptsWhatItEncrypted() {
        String key = "\"key\":\"pin_12345678\",\"mode\":\"cbc\"";
        Response sealed = call("DongSecretPlugin", "encrypt", "{" + key + ",\"content\":\"order 3051\"}", "1");
        assertEquals("0", sealed.status);
        assertNotEquals("order 3051", sealed.data);
        Response opened = call("DongSecretPlugin", "decrypt", "{" + key + ",\"content\":\"" + sealed.data + "\"}", "2");
        assertEquals("0", opened.status);
        assertEquals("order 3051", opened.data);
    }

    @Test
    public void mobileConfigPluginAnswersTheFetchedValue() throws Exception {
        CountDownLatch fetched = new CountDownLatch(1);
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(RuntimeEnvironment.getApplication())
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"abTest\":{\"platRouterJump\":{\"enable\":\"1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        JDMobileConfig.getInstance().forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        Response answer = call("DongMobileConfigPlugin", "getMobileConfig",
                "{\"space\":\"abTest\",\"configName\":\"platRouterJump\",\"key\":\"enable\"}", "3");
        assertEquals("0", answer.status);
        assertEquals("1", answer.data);
    }

    @Test
    public void routerPluginOpensAWebLinkInTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        call("DongRouterPlugin", "route", "{\"url\":\"https://m.example.com/task.html\"}", "4");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals("https://m.example.com/task.html", intent.getStringExtra("url"));
    }

    @Test
    public void memoryPluginKeepsAValueUntilCleared() {
        call("DongMemoryPlugin", "putString", "{\"key\":\"step\",\"value\":\"2\"}", "5");
        assertEquals("2", call("DongMemoryPlugin", "getString", "{\"key\":\"step\"}", "6").data);
        call("DongMemoryPlugin", "clear", "{}", "7");
        assertNotEquals("2", call("DongMemoryPlugin", "getString", "{\"key\":\"step\"}", "8").data);
    }
}
