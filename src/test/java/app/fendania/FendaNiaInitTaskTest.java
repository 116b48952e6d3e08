/*
 * Runs the FendaNia init task after setting up the SDK, then checks that each plugin name maps to
 * its class in the shared bridge manager and that JSON calls from a worker through a DongBridge
 * reach a memory plugin. The test worker records every Response the bridge dispatches, so a put
 * and a later get can be matched up by callback id.
 */
package app.fendania;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.weltetia.app.mall.bundle.joyworkerplugin.DongDevicePlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongMemoryPlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongMobileConfigPlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongNetworkPlugin;
import com.weltetia.app.mall.bundle.joyworkerplugin.DongRouterPlugin;
import com.weltetia.app.mall.bundle.dongbridgeplugin.DongAddressPlugin;
import com.weltetia.app.mall.bundle.dongbridgeplugin.DongLocationPlugin;
import com.weltetia.app.mall.bundle.dongbridgeplugin.DongSecretPlugin;
import com.weltetia.fendania.bridge.DongBridge;
import com.weltetia.fendania.bridge.DongBridgeManager;
import com.weltetia.fendania.bridge.Request;
import com.weltetia.fendania.bridge.Response;
import com.weltetia.fendania.bridge.base.IDongBridge;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FendaNiaInitTaskTest {

    /**
     * A minimal IDongBridge for the bridge to talk to: it gives fixed module and business ids and
     * the test application as context, and only dispatchMessage does anything.
     */
    private static final class Worker implements IDongBridge {
        /**
         * Every Response the bridge dispatches lands here in arrival order.
         */
        final List<Response> sent = new ArrayList<>();

        @Override
        public String getModuleId() {
            return "workerModule";
        }

        @Override
        public String getBizId() {
            return "https://worker.example/w.js";
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void dispatchMessage(Response response) {
            sent.add(response);
        }

        @Override
        public void onSuccess(Request request, Response response) {
        }

        @Override
        public void onError(Request request, Response response) {
        }

        @Override
        public void onFunction(Request request, Response response) {
        }
    }

    @Test
    public void initTaskRegistersTheWorkerPluginsAndAWorkerCallReachesOne() throws Exception {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        // The SDK is set up with a default environment before the init task runs.
        new FendaNiaInitTask().init(RuntimeEnvironment.getApplication());

        // The manager is one shared instance, so the registrations the init task made are visible
        // through it here.
        DongBridgeManager manager = DongBridgeManager.INSTANCE;
        assertEquals(DongDevicePlugin.class, manager.getPluginClass("DongDevicePlugin"));
        assertEquals(DongMemoryPlugin.class, manager.getPluginClass("DongMemoryPlugin"));
        assertEquals(DongNetworkPlugin.class, manager.getPluginClass("DongNetworkPlugin"));
        assertEquals(DongRouterPlugin.class, manager.getPluginClass("DongRouterPlugin"));
        assertEquals(DongMobileConfigPlugin.class, manager.getPluginClass("DongMobileConfigPlugin"));
        assertEquals(DongAddressPlugin.class, manager.getPluginClass("DongAddressPlugin"));
        assertEquals(DongLocationPlugin.class, manager.getPluginClass("DongLocationPlugin"));
        assertEquals(DongSecretPlugin.class, manager.getPluginClass("DongSecretPlugin"));

        Worker worker = new Worker();
        DongBridge bridge = new DongBridge(worker);
        // These calls name DongGlobalMemoryPlugin, which is not among the names checked above; the
        // expected answer shows that name is handled too.
        bridge.callNative("{\"plugin\":\"DongGlobalMemoryPlugin\",\"action\":\"putString\",\"params\":{\"key\":\"k\",\"value\":\"v1\"},\"callbackId\":\"1\"}");
        bridge.callNative("{\"plugin\":\"DongGlobalMemoryPlugin\",\"action\":\"getString\",\"params\":{\"key\":\"k\"},\"callbackId\":\"2\"}");
        // Only the first response with callback id 2 is taken, and any later ones with the same id
        // are ignored.
        Response answer = null;
        for (Response r : worker.sent) {
            if (answer == null && "2".equals(r.callbackId)) {
                answer = r;
            }
        }
        assertEquals("2", answer.callbackId);
        assertEquals("0", answer.status);
        // Status "0" with data "v1" shows that the get saw the value stored by the put sent with
        // callback id 1.
        assertEquals("v1", answer.data);
    }
}
