/*
 * Routes a page message for XWidgetPlugin, with the action hybrid-test, through a fake IXBWebView
 * and checks the single script the page is asked to evaluate. The plugin is registered by
 * registerPlugin after the SDK init and before the dispatch. The fake page records scripts only
 * and ignores loads.
 */
package com.weltetia.common.web.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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

import java.util.ArrayList;
import java.util.List;

/** The hybrid init registers the "hybrid-test" view plugin; a page's widget call to it is answered with success. */
@RunWith(RobolectricTestRunner.class)
public class CommonViewClientTest {

    @Test
    public void pageWidgetCallToHybridTestIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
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
        // The widget name travels in the action field, with empty params. callbackId 5 is expected
        // back as callBackId.
        XBridge.dispatchMessage(new XBridge(webView),
                "{\"plugin\":\"XWidgetPlugin\",\"action\":\"hybrid-test\",\"params\":{},\"callbackId\":\"5\"}");

        // A single script means one answer and no other evaluation.
        assertEquals(1, scripts.size());
        String answer = scripts.get(0);
        // Status "0" is the success value, matching the status/msg answer format checked in
        // WebUtilsTest.
        assertTrue(answer, answer.contains("\"callBackId\":\"5\"") && answer.contains("\"status\":\"0\""));
    }
}
