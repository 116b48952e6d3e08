/*
 * Tests that SharePlugin stores share info for its web page. Each test initialises JdSdk,
 * registers the bridge plugins and makes a JDWebView holding a plain view the activity's content;
 * the stub IXBWebView returns that inner view, whose parent is the JDWebView the assertions read.
 * Messages go through XBridge.dispatchMessage, and the main looper is idled before the
 * JsBridgeEntity stored under the JsBridgeEntity key is read back. The first test checks that
 * setShareInfo fills url, title and content; the second checks that a later initShare without
 * params leaves the stored url in place.
 */
package com.weltetia.common.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.XBridge;
import com.jd.xbridge.base.IXBWebView;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.common.web.entity.JsBridgeEntity;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A page's setShareInfo call (SharePlugin, registered by DongLoader.bridgeLoad) keeps the share info in its web page's info bundle. */
@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {

    @Test
    public void pageShareInfoIsKeptForItsWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        XBridgeLibManager.registerPlugin(true);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JDWebView jdWebView = new JDWebView(page, null);
        final View webContent = new View(page);
        // The inner view is added to the JDWebView and the JDWebView becomes the activity's
        // content, so the view the bridge receives has both a parent and an activity.
        jdWebView.addView(webContent);
        page.setContentView(jdWebView);
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return webContent; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { }
            @Override public void gotoBack() { }
        };

        // The fields are read back under other names: content through getWxcontent and shareUrl
        // through getUrl; iconUrl is empty and not checked.
        XBridge.dispatchMessage(new XBridge(webView), "{\"plugin\":\"SharePlugin\",\"action\":\"setShareInfo\",\"params\":"
                + "{\"title\":\"Spring sale\",\"content\":\"Two for one\",\"shareUrl\":\"https://page.example/s\",\"iconUrl\":\"\"},\"callbackId\":\"2\"}");
        // Idling the main looper runs the work the dispatch posted; the info bundle is read only
        // after it.
        ShadowLooper.idleMainLooper();

        JsBridgeEntity entity = (JsBridgeEntity) jdWebView.getWebViewInfoBundle().getSerializable("JsBridgeEntity");
        assertEquals("https://page.example/s", entity.shareInfo.getUrl());
        assertEquals("Spring sale", entity.shareInfo.getTitle());
        assertEquals("Two for one", entity.shareInfo.getWxcontent());
    }

    @Test
    public void anInitShareWithoutParamsLeavesThePagesShareInfo() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        XBridgeLibManager.registerPlugin(true);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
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
        XBridge.dispatchMessage(new XBridge(webView), "{\"plugin\":\"SharePlugin\",\"action\":\"setShareInfo\",\"params\":"
                + "{\"title\":\"Spring sale\",\"content\":\"Two for one\",\"shareUrl\":\"https://page.example/s\",\"iconUrl\":\"\"},\"callbackId\":\"2\"}");
        ShadowLooper.idleMainLooper();

        // initShare carries no params key at all; setShareInfo had to run first so that a url
        // exists for this call to leave alone.
        XBridge.dispatchMessage(new XBridge(webView), "{\"plugin\":\"SharePlugin\",\"action\":\"initShare\",\"callbackId\":\"3\"}");
        ShadowLooper.idleMainLooper();

        JsBridgeEntity entity = (JsBridgeEntity) jdWebView.getWebViewInfoBundle().getSerializable("JsBridgeEntity");
        assertEquals("https://page.example/s", entity.shareInfo.getUrl());
    }
}
