/*
 * Drives DongBridge.callNative with JSON calls and checks both the synchronous string it returns
 * and the Response the fake module receives through dispatchMessage. EchoPlugin is registered by
 * class with DongBridgeManager and answers "action:params". DongBridgeGraySwitch can refuse a
 * plugin by name through its blacklist (status -9) or by module, host, plugin and action through
 * the "grey" api config (status -7 with an "Access denied" reply). The switches are process-wide,
 * so they are cleared after each test.
 */
package com.weltetia.fendania.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weltetia.fendania.bridge.base.IDongBridge;
import com.weltetia.fendania.bridge.base.IDongBridgeCallback;
import com.weltetia.fendania.bridge.base.IDongBridgeManager;
import com.weltetia.fendania.bridge.base.IDongBridgePlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DongBridgeTest {

    public static class EchoPlugin implements IDongBridgePlugin {
        @Override
        public void execute(IDongBridgeManager manager, String action, String params, IDongBridgeCallback callback) {
            // Answers with the action and raw params joined by a colon, so the test can see
            // exactly what reached the plugin.
            callback.onSuccess(action + ":" + params);
        }
    }

    /**
     * Fake module that records every Response sent to it; its module id and the host of its biz id
     * are what the grey list entries are matched against.
     */
    private static final class Worker implements IDongBridge {
        final List<Response> sent = new ArrayList<>();

        @Override
        public String getModuleId() {
            return "h15module";
        }

        @Override
        public String getBizId() {
            return "https://shop.example/page";
        }

        @Override
        public Context getContext() {
            return null;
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

    @After
    public void resetSwitches() {
        // Empty values clear the blacklist and the grey list, so a refusal set in one test does
        // not carry into the next.
        DongBridgeGraySwitch.INSTANCE.setBridgeSourceBlackList(Collections.emptySet());
        DongBridgeGraySwitch.INSTANCE.setApiConfigs("");
    }

    @Test
    public void aCallReachesItsPluginAndTheAnswerGoesBackToTheModule() throws Exception {
        DongBridgeManager.INSTANCE.registerPlugin("h15Echo", EchoPlugin.class);
        Worker worker = new Worker();
        // The params object reaches the plugin as its JSON text, so the echo is "ping:{"a":1}",
        // and callbackId "7" comes back on the module's response.
        String sync = new DongBridge(worker).callNative(
                "{\"plugin\":\"h15Echo\",\"action\":\"ping\",\"params\":{\"a\":1},\"callbackId\":\"7\"}");

        // The synchronous reply is JSON whose status "0" means the call was dispatched.
        assertEquals("0", new JSONObject(sync).getString("status"));
        Response answer = worker.sent.get(worker.sent.size() - 1);
        assertEquals("0", answer.status);
        assertEquals("7", answer.callbackId);
        assertEquals("ping:{\"a\":1}", answer.data);
    }

    @Test
    public void aBlacklistedPluginIsRefused() throws Exception {
        DongBridgeManager.INSTANCE.registerPlugin("h15Echo", EchoPlugin.class);
        // Blacklisting the plugin's name makes both the synchronous reply and the module's
        // response carry status "-9", even though the plugin is registered.
        DongBridgeGraySwitch.INSTANCE.setBridgeSourceBlackList(new HashSet<>(Collections.singletonList("h15Echo")));
        Worker worker = new Worker();
        String sync = new DongBridge(worker).callNative("{\"plugin\":\"h15Echo\",\"action\":\"ping\",\"callbackId\":\"8\"}");

        assertEquals("-9", new JSONObject(sync).getString("status"));
        assertEquals("-9", worker.sent.get(worker.sent.size() - 1).status);
    }

    @Test
    public void aModuleGreyListBlocksThatPluginActionOnItsHost() {
        DongBridgeManager.INSTANCE.registerPlugin("h15Echo", EchoPlugin.class);
        // The grey entry matches on cid equal to the module id "h15module", then the host
        // "shop.example" taken from the biz id, then the plugin and action, so this call is
        // refused.
        DongBridgeGraySwitch.INSTANCE.setApiConfigs(
                "{\"grey\":[{\"cid\":\"h15module\",\"value\":{\"shop.example\":[{\"plu\":\"h15Echo\",\"act\":\"ping\"}]}}]}");
        Worker worker = new Worker();
        String answer = new DongBridge(worker).callNative("{\"plugin\":\"h15Echo\",\"action\":\"ping\"}");
        // A refusal here is plain text starting with "Access denied", not JSON, while the module
        // still receives a Response with status "-7".
        assertTrue(answer.startsWith("Access denied"));
        assertEquals("-7", worker.sent.get(worker.sent.size() - 1).status);
    }

    @Test
    public void aModuleGreyEntryWithoutActionBlocksEveryActionOfThatPlugin() {
        DongBridgeManager.INSTANCE.registerPlugin("h15Echo", EchoPlugin.class);
        // This entry names the plugin without an act key, which refuses every action of h15Echo on
        // that host, including ping.
        DongBridgeGraySwitch.INSTANCE.setApiConfigs(
                "{\"grey\":[{\"cid\":\"h15module\",\"value\":{\"shop.example\":[{\"plu\":\"h15Echo\"}]}}]}");
        String answer = new DongBridge(new Worker()).callNative("{\"plugin\":\"h15Echo\",\"action\":\"ping\"}");
        assertTrue(answer.startsWith("Access denied"));
    }
}
