/*
 * Sends a saveBase64Image message for ShareCacheImagePlugin through XBridge to a stub IXBWebView,
 * after initialising JdSdk and registering the bridge plugins. The stub records every script it is
 * asked to evaluate, and that is how the plugin's answer is captured. The test waits for one
 * script, checks its callback id and result flag, extracts the file path from it and compares the
 * saved file's bytes with the data URL's content.
 */
package com.weltetia.common.share;

import static org.junit.Assert.assertArrayEquals;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A page's saveBase64Image call (ShareCacheImagePlugin, registered by DongLoader.bridgeLoad) saves the poster and answers its path. */
@RunWith(RobolectricTestRunner.class)
public class ShareCacheImagePluginTest {

    @Test
    public void pagePosterIsSavedAndItsPathAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        XBridgeLibManager.registerPlugin(true);
        final View view = new View(app);
        // A CopyOnWriteArrayList lets the answer be added from another thread while the test
        // thread polls the list between sleeps.
        final List<String> scripts = new CopyOnWriteArrayList<>();
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
            @Override public void gotoBack() { }
        };

        // the bytes 1 2 3 4
        XBridge.dispatchMessage(new XBridge(webView), "{\"plugin\":\"ShareCacheImagePlugin\",\"action\":\"saveBase64Image\","
                + "\"params\":{\"imgUrl\":\"data:image/png;base64,AQIDBA==\"},\"callbackId\":\"4\"}");
        // Polling stops at the first script or after 250 rounds of 20 ms, about five seconds; each
        // round also idles the main looper so answers posted there get delivered.
        for (int i = 0; i < 250 && scripts.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, scripts.size());
        String answer = scripts.get(0);
        // The answer's callBackId, spelled with a capital B, must echo the message's callbackId of
        // 4, and its result must be true.
        assertTrue(answer, answer.contains("\"callBackId\":\"4\"") && answer.contains("\"result\":true"));
        // The regex keeps only the filePath value, and replacing backslash-slash with slash turns
        // the JSON-escaped separators back into a usable file path.
        String path = answer.replaceAll("(?s).*\"filePath\":\"([^\"]*)\".*", "$1").replace("\\/", "/");
        assertTrue(path, path.endsWith("sharePosterBase64.png"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(path).toPath()));
    }
}
