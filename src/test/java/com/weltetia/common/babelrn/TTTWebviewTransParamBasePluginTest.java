/*
 * Exercises TTTWebviewTransParamBasePlugin in two ways. In the first, the plugin class is looked
 * up by name in BridgeLoader's table, registered on an XBridge and sent a JSON message. A plain
 * view is wrapped in a JDWebView as the page's content, and each script the bridge evaluates is
 * recorded, since scripts carry the answer back to the page. In the second, execute is called
 * directly with no page fragment around the web view, and exactly one error callback is expected.
 */
package com.weltetia.common.babelrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.XBridge;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.jd.xbridge.base.IXBWebView;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.hybrid.ui.JDWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import bridges.BridgeLoader;

/** A babel web page's stopLoadingAnimating call hides its page's placeholder and is answered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TTTWebviewTransParamBasePluginTest {

    @Test
    public void stopLoadingAnimatingIsAnsweredThroughTheAppsBridgeTable() throws Exception {
        // Clears the flag before giving consent, then re-runs app init and drains what it posted.
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The JDWebView is the content and webContent sits inside it, so the view the bridge
        // reports has a JDWebView as its parent.
        JDWebView jdWebView = new JDWebView(page, null);
        final View webContent = new View(page);
        jdWebView.addView(webContent);
        page.setContentView(jdWebView);
        final List<String> scripts = new ArrayList<>();
        // This bridge web view only records each script passed to evaluateJavascript, and the
        // reply to the page is read from that list.
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return webContent; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
            @Override public void gotoBack() { }
        };
        XBridge bridge = new XBridge(webView);
        // the plugin under its name in the app's bridge table
        Object plugin = BridgeLoader.loadBridges().get("TTTWebviewTransParamPlugin").newInstance();
        assertTrue(plugin instanceof TTTWebviewTransParamBasePlugin);
        bridge.registerPlugin("TTTWebviewTransParamPlugin", (IBridgePlugin) plugin);

        // The message names the plugin, the action, empty params and callbackId "7". Idling the
        // main looper lets any posted work finish before the scripts are checked.
        XBridge.dispatchMessage(bridge, "{\"plugin\":\"TTTWebviewTransParamPlugin\",\"action\":\"stopLoadingAnimating\","
                + "\"params\":{},\"callbackId\":\"7\"}");
        ShadowLooper.idleMainLooper();
        // The reply must be exactly one script, and it must contain "success !".
        assertTrue(scripts.toString(), scripts.size() == 1 && scripts.get(0).contains("success !"));
    }

    @Test
    public void performanceDataOutsideAPageFragmentIsAnsweredWithAnError() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final View webContent = new View(page);
        page.setContentView(webContent);
        IBridgeWebView webView = new IBridgeWebView() {
            @Override public View getView() { return webContent; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { }
            @Override public void gotoBack() { }
        };
        final List<String> answers = new ArrayList<>();
        // Called without a bridge; webContent is the activity's content directly, with no page
        // fragment around it.
        new TTTWebviewTransParamBasePlugin().execute(webView, "getPerformanceData", "{}", new IBridgeCallback() {
            @Override public void onSuccess(Object result) { answers.add("success"); }
            @Override public void onError(String errorMessage) { answers.add("error"); }
        });
        // Exactly one callback must fire, and it must be onError.
        assertEquals(List.of("error"), answers);
    }
}
