/*
 * Sends bridge messages to JDMAPlugin through a real XBridge over a stub web view.
 * XBridgeLibManager registers the plugins. The stub records every script the bridge sends back,
 * and the last queued analytics event is read through the private EVENTS deque of JDMtaUtils. A
 * known action should produce an H5 page view and no reply script, while an unknown one should get
 * a reply that refuses it.
 */
package com.weltetia.jdsdk.mta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.framework.json.JDJSONObject;
import com.jd.libs.xwin.interfaces.IGetXWinPage;
import com.jd.libs.xwin.interfaces.IXWinPage;
import com.jd.xbridge.XBridge;
import com.jd.xbridge.base.IXBWebView;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The hybrid init task registers JDMAPlugin: a page's setMtaSpmParam call becomes an H5 page view
 * carrying the page's associate id and the call's spm; other actions are not taken.
 */
@RunWith(RobolectricTestRunner.class)
public class JDMAPluginTest {

    /**
     * Joins the bridge web view and page-holder interfaces, so one anonymous class can serve as
     * both.
     */
    interface PageWebView extends IXBWebView, IGetXWinPage {
    }

    @Test
    public void aPageSpmCallIsSentAsAnH5PageView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // Registers the plugins so the bridge can route messages that name JDMAPlugin.
        XBridgeLibManager.registerPlugin(true);

        final Bundle bundle = new Bundle();
        // The page view's associateId comes from this key in the page's bundle.
        bundle.putString("associate_id", "assoc-7");
        final IXWinPage page = new IXWinPage(null) {
            @Override public Bundle getXWinBundle() { return bundle; }
        };
        final View view = new View(app);
        // Collects what the bridge sends back to the page, whether through loadUrl or
        // evaluateJavascript.
        final List<String> scripts = new ArrayList<>();
        PageWebView webView = new PageWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { scripts.add(url); }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
            @Override public void gotoBack() { }
            @Override public IXWinPage getIXWinPage() { return page; }
        };
        XBridge bridge = new XBridge(webView);

        // The message names the plugin, the action, its params and a callback id, all in one JSON
        // string.
        XBridge.dispatchMessage(bridge, "{\"plugin\":\"JDMAPlugin\",\"action\":\"setMtaSpmParam\",\"params\":"
                + "{\"spm\":\"a.b.c\",\"url_full\":\"https://m.example.com/x\",\"page_id\":\"p1\"},\"callbackId\":\"1\"}");
        // A handled setMtaSpmParam sends no script back to the page.
        assertTrue(scripts.toString(), scripts.isEmpty());
        // The event's spm and pageName come from the call's params, and associateId comes from the
        // page bundle.
        JDJSONObject pv = lastEvent();
        assertEquals("h5Pv", pv.optString("type"));
        assertEquals("assoc-7", pv.optString("associateId"));
        assertEquals("a.b.c", pv.optString("spm"));
        assertEquals("p1", pv.optString("pageName"));

        // An action the plugin does not know is refused with a reply script.
        XBridge.dispatchMessage(bridge, "{\"plugin\":\"JDMAPlugin\",\"action\":\"other\",\"callbackId\":\"2\"}");
        assertFalse(scripts.isEmpty());
        String refused = scripts.get(scripts.size() - 1);
        // The reply spells the key callBackId, unlike the callbackId in the message, and carries
        // the text "no action other".
        assertTrue(refused, refused.contains("\"callBackId\":\"2\"") && refused.contains("no action other"));
    }

    @SuppressWarnings("unchecked")
    private static JDJSONObject lastEvent() throws Exception {
        // EVENTS is a private static deque, so it is read by reflection with null as the target.
        Field events = JDMtaUtils.class.getDeclaredField("EVENTS");
        events.setAccessible(true);
        Deque<JDJSONObject> queue = (Deque<JDJSONObject>) events.get(null);
        // The newest event is read while the deque's own lock is held.
        synchronized (queue) {
            return queue.peekLast();
        }
    }
}
