/*
 * Exercises what registerPlugin sets up: the web view delegate classes and the file chooser in
 * ServicesClassManager, and the page plugins reached through XBridge.dispatchMessage. Most tests
 * follow the same steps: initialise the SDK, register, build a fake IXBWebView that records its
 * loadUrl or evaluateJavascript calls in a list, and dispatch a JSON message naming plugin,
 * action, params and a callback. They then inspect the last recorded entry. The final test checks
 * that the back-press intervention handler consumes a registered callback exactly once.
 */
package com.weltetia.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.weltetia.common.InterveneReturnHelper;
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

import control.InterveneReturnHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The hybrid init task's registration: the page delegates and the file chooser are registered,
 * and a page's open call reaches the router plugin, which loads the url in that page.
 */
@RunWith(RobolectricTestRunner.class)
public class XBridgeLibManagerTest {

    /**
     * Checks the registry contents, then checks that the router plugin's open action loads the
     * given url in the page that sent the message.
     */
    @Test
    public void aPageOpenCallReachesTheRegisteredRouterPlugin() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());

        XBridgeLibManager.registerPlugin(true);

        // containsAll only requires these eight delegate classes to be present. Their order and
        // any other registered delegates are not checked.
        assertTrue(ServicesClassManager.getWebViewDelegateClasses().containsAll(java.util.Arrays.asList(
                NetInterceptDelegate.class, JDWebViewFirstDelegate.class, JDWebViewEndDelegate.class, ExceptionDelegate.class,
                JDMtaData.class, LoginSyncDelegate.class, UrlCheckDelegate.class, SecondLevelPageCheckDelegate.class)));
        // assertSame compares the class objects themselves, so the registered chooser must be
        // exactly MediaFileChooser, not a subclass.
        assertSame(MediaFileChooser.class, ServicesClassManager.get(IShowFileChooser.class));

        final View view = new View(app);
        final List<String> loaded = new ArrayList<>();
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            // The router's open action is expected to call loadUrl on this page, so loaded records
            // the target url.
            @Override public void loadUrl(String url) { loaded.add(url); }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { }
            @Override public void gotoBack() { }
        };
        XBridge.dispatchMessage(new XBridge(webView),
                "{\"plugin\":\"JDHybridRouterPlugin\",\"action\":\"open\",\"params\":{\"url\":\"https://m.example.com/next\"},\"callbackId\":\"1\"}");

        // Exactly one load is expected, carrying the url from params unchanged.
        assertEquals(1, loaded.size());
        assertEquals("https://m.example.com/next", loaded.get(0));
    }

    /**
     * Runs four plugins in sequence through one bridge. Each check reads the last recorded entry,
     * so each dispatch must record its answer before the next message is sent.
     */
    @Test
    public void pageCallsReachThePermissionNotificationNaviAndFilePickPlugins() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        XBridgeLibManager.registerPlugin(true);

        // A set-up activity backs the view, so the file pick chooser dialog checked at the end can
        // be shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View view = new View(activity);
        final List<String> scripts = new ArrayList<>();
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            // loadUrl and evaluateJavascript both append to scripts, so an answer delivered by
            // either path is seen.
            @Override public void loadUrl(String url) { scripts.add(url); }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
            @Override public void gotoBack() { }
        };
        XBridge bridge = new XBridge(webView);

        // The inner params is itself a JSON string, hence the escaped quotes. The answer is
        // addressed to the callBackName permCb rather than to a callbackId.
        XBridge.dispatchMessage(bridge, "{\"plugin\":\"JDHybridPermissionPlugin\",\"action\":\"notifyMessageToNative\",\"params\":"
                + "{\"businessType\":\"requestPermission\",\"params\":\"{\\\"permission\\\":\\\"gps\\\"}\",\"callBackName\":\"permCb\"}}");
        String permission = scripts.get(scripts.size() - 1);
        // The gps request is expected to be answered on permCb with -4, the parameter error named
        // in the direct request test below.
        assertTrue(permission, permission.contains("permCb") && permission.contains("-4"));

        // The same id and name are registered twice, under callbacks 2 and 3. Only the second
        // answer is checked, and it must report the duplicate.
        String register = "{\"plugin\":\"JDHybridNotificationPlugin\",\"action\":\"register\",\"params\":{\"id\":\"w1\",\"name\":\"cartChanged\"},\"callbackId\":\"";
        XBridge.dispatchMessage(bridge, register + "2\"}");
        XBridge.dispatchMessage(bridge, register + "3\"}");
        String again = scripts.get(scripts.size() - 1);
        assertTrue(again, again.contains("\"callBackId\":\"3\"") && again.contains("already registered"));

        // params is an array here, unlike the object form used in the other calls. The answer for
        // callback 4 is expected with status -1.
        XBridge.dispatchMessage(bridge, "{\"plugin\":\"JDAppNavigationPlugin\",\"action\":\"getNaviStatus\",\"params\":[\"refreshEnable\"],\"callbackId\":\"4\"}");
        String navi = scripts.get(scripts.size() - 1);
        assertTrue(navi, navi.contains("\"callBackId\":\"4\"") && navi.contains("\"status\":\"-1\""));

        // Sends no params. The plugin is expected to show a chooser dialog with two list items,
        // read back through the Robolectric shadow.
        XBridge.dispatchMessage(bridge, "{\"plugin\":\"JDHybridFilePickPlugin\",\"action\":\"imageUpload\",\"callbackId\":\"5\"}");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(chooser);
        assertEquals(2, chooser.getListView().getCount());
    }

    /** A direct permission request that names no permission is answered with the parameter error (-4). */
    @Test
    public void aDirectPermissionRequestWithoutANameIsAnsweredWithTheParameterError() {
        // Unlike the combined test above, this view uses the application as its context, with no
        // activity.
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        XBridgeLibManager.registerPlugin(true);
        final View view = new View(app);
        final List<String> scripts = new ArrayList<>();
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { scripts.add(url); }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
            @Override public void gotoBack() { }
        };
        XBridge.dispatchMessage(new XBridge(webView), "{\"plugin\":\"JDHybridPermissionPlugin\",\"action\":\"notifyMessageToNative\",\"params\":"
                + "{\"businessType\":\"requestDirectPermission\",\"params\":\"{\\\"permission_title\\\":\\\"Camera\\\"}\",\"callBackName\":\"directCb\"}}");
        // Exactly one entry is expected: the error answer, with no load and no second callback.
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).contains("directCb") && scripts.get(0).contains("-4"));
    }

    /**
     * Sends params as a bare string where the register action reads an object. The answer to
     * callback 6 is expected to carry status -1.
     */
    @Test
    public void aNotificationCallWhoseParamsAreNoObjectIsAnsweredWithAnError() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        XBridgeLibManager.registerPlugin(true);
        // The view is backed by a set-up activity, as in the combined plugin test.
        final View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        final List<String> scripts = new ArrayList<>();
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
            @Override public void gotoBack() { }
        };

        XBridge.dispatchMessage(new XBridge(webView),
                "{\"plugin\":\"JDHybridNotificationPlugin\",\"action\":\"register\",\"params\":\"cartChanged\",\"callbackId\":\"6\"}");
        String answer = scripts.get(scripts.size() - 1);
        assertTrue(answer, answer.contains("\"callBackId\":\"6\"") && answer.contains("\"status\":\"-1\""));
    }

    /**
     * Registers a return callback for the activity, then asks the handler twice. The first call
     * runs the callback and returns true; the second finds nothing and returns false.
     */
    @Test
    public void aPageBackPressIsTakenOnceByTheRegisteredInterveneReturnClient() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        XBridgeLibManager.registerPlugin(true);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> ran = new ArrayList<>();
        InterveneReturnHelper.setInterveneReturn(activity, () -> ran.add("retain"));

        // Handling consumes the registration. This is why the second call returns false and ran
        // stays at a single entry.
        assertTrue(InterveneReturnHandler.INSTANCE.handleInterveneReturn(activity));
        assertEquals(1, ran.size());
        assertFalse(InterveneReturnHandler.INSTANCE.handleInterveneReturn(activity));
    }
}
