/*
 * Dispatches an openScheme message to the pay plugin through a fake IXBWebView. It then checks the
 * intent the plugin starts, using Robolectric's record of activities started on the application.
 * Here params is the scheme url as a bare string, not an object.
 */
package com.weltetia.common.xbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.XBridge;
import com.jd.xbridge.base.IXBWebView;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page's "openScheme" call to the pay plugin (registered by DongLoader.bridgeLoad) opens the link as a browsable view. */
@RunWith(RobolectricTestRunner.class)
public class JDPayBridgePluginTest {

    @Test
    public void pageOpenSchemeCallOpensTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // Registration makes the pay plugin reachable by its name in the dispatch below.
        XBridgeLibManager.registerPlugin(true);

        final View view = new View(app);
        // The fake page records nothing. The result is read from the application shadow instead.
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://pay.example/"; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { }
            @Override public void gotoBack() { }
        };
        XBridge.dispatchMessage(new XBridge(webView),
                "{\"plugin\":\"JDPayBridgePlugin\",\"action\":\"openScheme\",\"params\":\"openapp.jdmobile://virtual?params=x\",\"callbackId\":\"3\"}");

        // getNextStartedActivity removes and returns the oldest recorded intent, or null if the
        // plugin started nothing, in which case the next line fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("openapp.jdmobile://virtual?params=x", intent.getDataString());
        // The intent must carry ACTION_VIEW, the unchanged link as its data, and the BROWSABLE
        // category.
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
