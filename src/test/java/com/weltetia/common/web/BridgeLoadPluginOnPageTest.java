/*
 * Sends a page message through the bridge to the Alipay plugin that registerPlugin puts in the
 * hybrid registry, then checks the script the page is asked to run. The anonymous IXBWebView does
 * not execute scripts. It records each one passed to evaluateJavascript, so the answer can be
 * inspected as text.
 */
package com.weltetia.common.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.XBridge;
import com.jd.xbridge.base.IXBWebView;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's bridge call reaches a plugin of the hybrid SDK's registry (DongLoader.bridgeLoad): the
 * Alipay plugin answers the page that this edition has no Alipay.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeLoadPluginOnPageTest {

    @Test
    public void aPageAliPayCallIsAnsweredByTheRegisteredPlugin() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // Registers the page plugins after the SDK init and before dispatch, so the plugin name in
        // the message can be resolved.
        XBridgeLibManager.registerPlugin(true);

        final View view = new View(app);
        final List<String> scripts = new ArrayList<>();
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
            @Override public void gotoBack() { }
        };
        // The message carries callbackId 7. The answer is expected to echo it under the key
        // callBackId, which has a capital B.
        XBridge.dispatchMessage(new XBridge(webView),
                "{\"plugin\":\"JDPayAliPayBridgePlugin\",\"action\":\"pay\",\"params\":{\"orderId\":\"1\"},\"callbackId\":\"7\"}");

        assertFalse(scripts.isEmpty());
        String first = scripts.get(0);
        // Status -1 marks an error answer, and the Chinese text is the expected refusal message.
        // The script is passed as the assertion message, so a failure shows it.
        assertTrue(first, first.contains("\"callBackId\":\"7\"") && first.contains("\"status\":\"-1\"") && first.contains("支付宝"));
    }
}
