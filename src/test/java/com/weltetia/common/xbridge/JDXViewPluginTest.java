/*
 * Drives the XView plugin end to end through XBridge. After the privacy state is reset and the app
 * re-initialised, the test builds a page whose JDWebView holds a plain content view, wraps that
 * view in a fake IXBWebView, and registers on a new bridge the plugin class found in
 * BridgeLoader's table. A showXView2 message must leave exactly one entry in LayerRenderCache and
 * an XView somewhere under the window's decor view. A closeLayer2 message carrying that entry's
 * key must then empty the cache and remove the XView.
 */
package com.weltetia.common.xbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.jd.xbridge.XBridge;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IXBWebView;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.XView.XView;
import com.weltetia.hybrid.ui.JDWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import bridges.BridgeLoader;
import app.xview.layer.LayerRenderCache;

/** A web page's showXView2 call puts its layer over the page, and closeLayer2 with the layer's id takes it away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDXViewPluginTest {

    /**
     * Depth-first search of the view tree that returns true as soon as v or any descendant is an
     * instance of type, so a layer nested at any depth is found.
     */
    private static boolean contains(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pageShowsAndClosesItsLayer() throws Exception {
        // layers shown by earlier tests stay in the process-wide render cache
        LayerRenderCache.INSTANCE.getLayerCache().clear();
        // Forcing the flag to false before agreeing puts every run in the same not-agreed state,
        // whatever earlier tests left, before setPrivacyAgreed(true) and reInit.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        // Runs the main-looper work that re-initialisation posted, so the app is set up before the
        // page is built.
        ShadowLooper.idleMainLooper();

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The content view lives inside a JDWebView that is the activity's content, so a view
        // reached from getView() sits in the page's real window.
        JDWebView jdWebView = new JDWebView(page, null);
        final View webContent = new View(page);
        jdWebView.addView(webContent);
        page.setContentView(jdWebView);
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return webContent; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { }
            @Override public void gotoBack() { }
        };
        XBridge bridge = new XBridge(webView);
        // the plugin under its name in the app's bridge table
        bridge.registerPlugin("JDXViewPlugin", (IBridgePlugin) BridgeLoader.loadBridges().get("JDXViewPlugin").newInstance());

        XBridge.dispatchMessage(bridge, "{\"plugin\":\"JDXViewPlugin\",\"action\":\"showXView2\","
                + "\"params\":{\"url\":\"https://layer.example/promo.html\"},\"callbackId\":\"1\"}");
        ShadowLooper.idleMainLooper();
        // showXView2 keeps one entry per shown layer; with the cache cleared first, 1 means this
        // call added exactly one.
        assertEquals(1, LayerRenderCache.INSTANCE.getLayerCache().size());
        assertTrue(contains(page.getWindow().getDecorView(), XView.class));

        // The cache holds exactly one entry here, so its first key is the id of the layer just
        // shown.
        String layerId = LayerRenderCache.INSTANCE.getLayerCache().keySet().iterator().next();
        XBridge.dispatchMessage(bridge, "{\"plugin\":\"JDXViewPlugin\",\"action\":\"closeLayer2\","
                + "\"params\":{\"layerId\":\"" + layerId + "\"},\"callbackId\":\"2\"}");
        // Idling again lets the close, if posted to the main looper, finish before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(LayerRenderCache.INSTANCE.getLayerCache().isEmpty());
        assertFalse(contains(page.getWindow().getDecorView(), XView.class));
    }
}
