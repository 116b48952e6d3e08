package com.weltetia.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.libs.xwin.interfaces.IShowFileChooser;
import com.jd.xbridge.XBridge;
import com.jd.xbridge.base.IXBWebView;
import com.weltetia.hybrid.delegate.NetInterceptDelegate;
import com.weltetia.hybrid.plugins.ExceptionDelegate;
import com.weltetia.hybrid.plugins.JDMtaData;
import com.weltetia.hybrid.plugins.JDWebViewEndDelegate;
import com.weltetia.hybrid.plugins.JDWebViewFirstDelegate;
import com.weltetia.hybrid.plugins.login.LoginSyncDelegate;
import com.weltetia.hybrid.plugins.urlcheck.SecondLevelPageCheckDelegate;
import com.weltetia.hybrid.plugins.urlcheck.UrlCheckDelegate;
import com.weltetia.hybrid.plugins.MediaFileChooser;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.GlobalEnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The hybrid init task's registration: the page delegates and the file chooser are registered,
 * and a page's open call reaches the router plugin, which loads the url in that page.
 */
@RunWith(RobolectricTestRunner.class)
public class XBridgeLibManagerTest {

    @Test
    public void aPageOpenCallReachesTheRegisteredRouterPlugin() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());

        XBridgeLibManager.registerPlugin(true);

        assertTrue(ServicesClassManager.getWebViewDelegateClasses().containsAll(java.util.Arrays.asList(
                NetInterceptDelegate.class, JDWebViewFirstDelegate.class, JDWebViewEndDelegate.class, ExceptionDelegate.class,
                JDMtaData.class, LoginSyncDelegate.class, UrlCheckDelegate.class, SecondLevelPageCheckDelegate.class)));
        assertSame(MediaFileChooser.class, ServicesClassManager.get(IShowFileChooser.class));

        final View view = new View(app);
        final List<String> loaded = new ArrayList<>();
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { loaded.add(url); }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { }
            @Override public void gotoBack() { }
        };
        XBridge.dispatchMessage(new XBridge(webView),
                "{\"plugin\":\"JDHybridRouterPlugin\",\"action\":\"open\",\"params\":{\"url\":\"https://m.example.com/next\"},\"callbackId\":\"1\"}");

        assertEquals(1, loaded.size());
        assertEquals("https://m.example.com/next", loaded.get(0));
    }
}
