/*
 * Sends messages through XBridge to the app's registered sign-in plugin and reads the answers the
 * page would receive. A fake IXBWebView records every loadUrl and evaluateJavascript, so one
 * answer appears as one list entry whichever way the plugin replies. Sign-in state comes from a
 * WJLoginHelper stored in UserUtil's static field, and the @After method clears that field and
 * logs out so each test starts signed out.
 */
package com.weltetia.hybrid.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.XBridge;
import com.jd.xbridge.base.IXBWebView;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import jd.wjlogin_sdk.common.WJLoginHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A page asks the registered sign-in plugin (JDHybridLoginPlugin) whether the user is signed in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {

    @After
    public void signOut() {
        // Sets the static helper back to null so a stub installed by a test does not outlive it.
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", null);
        LoginUserBase.logoutOnlineInfo();
    }

    @Test
    public void isAppLoginAnswersThePagesCallbackWithTheSignInState() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // Registers the app's plugins with XBridge, which is how a bare new XBridge(webView) can
        // find JDHybridLoginPlugin by name.
        XBridgeLibManager.registerPlugin(true);
        final View view = new View(app);
        final List<String> loaded = new ArrayList<>();
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { loaded.add(url); }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { loaded.add(script); }
            @Override public void gotoBack() { }
        };
        XBridge bridge = new XBridge(webView);
        // For isAppLogin, params is a plain string: the name of the page callback to answer.
        String ask = "{\"plugin\":\"JDHybridLoginPlugin\",\"action\":\"isAppLogin\",\"params\":\"loginCb\"}";

        XBridge.dispatchMessage(bridge, ask);
        assertEquals(1, loaded.size());
        // Signed out, the single answer names loginCb and carries data "0".
        assertTrue(loaded.get(0), loaded.get(0).contains("loginCb") && loaded.get(0).contains("\"data\":\"0\""));

        // The stub reports a login with a pin; saveInfoAfterLogin then records that state, so the
        // same message now answers with data "1".
        ReflectionHelpers.setStaticField(UserUtil.class, "helper", new WJLoginHelper() {
            @Override public boolean hasLogin() { return true; }
            @Override public String getPin() { return "pin_11"; }
        });
        LoginUserBase.saveInfoAfterLogin();
        XBridge.dispatchMessage(bridge, ask);
        assertEquals(2, loaded.size());
        // Exactly one more answer arrived, so each message answers once.
        assertTrue(loaded.get(1), loaded.get(1).contains("loginCb") && loaded.get(1).contains("\"data\":\"1\""));
    }

    /** A page that asks for an ISV token without data hears a failure instead of waiting. */
    @Test
    public void requestIsvTokenWithoutDataAnswersThePagesCallbackWithAFailure() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        XBridgeLibManager.registerPlugin(true);
        final View view = new View(app);
        final List<String> loaded = new ArrayList<>();
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { loaded.add(url); }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { loaded.add(script); }
            @Override public void gotoBack() { }
        };

        // params holds only the callback name; the single answer names isvCb and carries status
        // "0".
        XBridge.dispatchMessage(new XBridge(webView),
                "{\"plugin\":\"JDHybridLoginPlugin\",\"action\":\"requestIsvToken\",\"params\":{\"callback\":\"isvCb\"}}");
        assertEquals(1, loaded.size());
        assertTrue(loaded.get(0), loaded.get(0).contains("isvCb") && loaded.get(0).contains("\"status\":\"0\""));
    }
}
