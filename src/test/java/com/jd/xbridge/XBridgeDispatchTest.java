/*
 * Checks that a JSON call message passed to XBridge.dispatchMessage reaches the plugin registered
 * under its "plugin" name, and that each answer returns to the page as a script evaluated on the
 * web view. A fake IXBWebView records every evaluated script, so the test can count the answers
 * and search their JSON. A handled action answers with status "0" and its data. A declined action
 * answers with status "-1". Both answers carry the call's callback id.
 */
package com.jd.xbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.jd.xbridge.base.IXBWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XBridgeDispatchTest {

    /** Answers "echo" with its params and handles no other action. */
    public static class EchoPlugin implements IBridgePlugin {
        @Override
        public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) {
            // Returning false for any action other than "echo" leaves the call unhandled, and the
            // test expects the resulting answer to carry status "-1".
            if (!"echo".equals(action)) {
                return false;
            }
            callback.onSuccess(params);
            return true;
        }
    }

    @Test
    public void pageCallReachesPluginAndAnswerGoesBackUnderItsId() {
        final List<String> scripts = new ArrayList<>();
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return null; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { }
            // Scripts are stored in call order, so index 0 holds the answer to callback id 7 and
            // index 1 the answer to id 8.
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
            @Override public void gotoBack() { }
        };
        // The plugin is registered by class, under the same name the two messages carry in their
        // "plugin" field.
        XBridgeManager.INSTANCE.registerPlugin("EchoTestPlugin", EchoPlugin.class);
        XBridge bridge = new XBridge(webView);

        XBridge.dispatchMessage(bridge, "{\"plugin\":\"EchoTestPlugin\",\"action\":\"echo\",\"params\":\"hi\",\"callbackId\":\"7\"}");
        XBridge.dispatchMessage(bridge, "{\"plugin\":\"EchoTestPlugin\",\"action\":\"other\",\"callbackId\":\"8\"}");

        assertEquals(2, scripts.size());
        assertTrue(scripts.get(0).contains("\"status\":\"0\"") && scripts.get(0).contains("\"data\":\"hi\"")
                && scripts.get(0).contains("\"callBackId\":\"7\""));
        assertTrue(scripts.get(1).contains("\"status\":\"-1\"") && scripts.get(1).contains("\"callBackId\":\"8\""));
    }
}
