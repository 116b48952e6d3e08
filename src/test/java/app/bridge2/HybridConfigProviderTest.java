/*
 * Checks that a page's getPhoneBasicInfo call through the bridge is answered with a script calling
 * the page's named callback. The answer carries the partner read from the build settings. Those
 * settings are put into a static field of Configuration and cleared after each test, so later
 * tests do not see them.
 */
package app.bridge2;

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
import com.weltetia.jdsdk.config.Configuration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** A page's basic-info call answers the channel partner that the hybrid config provider reads from the build settings. */
@RunWith(RobolectricTestRunner.class)
public class HybridConfigProviderTest {

    @After
    public void dropSettings() {
        ReflectionHelpers.setStaticField(Configuration.class, "properties", null);
    }

    @Test
    public void thePhoneBasicInfoCallAnswersTheBuildsPartner() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // the build settings file (assets/config.properties) with its channel partner
        Properties settings = new Properties();
        settings.setProperty("partner", "channel_7");
        // Puts the settings into Configuration's static field directly, so the provider reads
        // partner channel_7.
        ReflectionHelpers.setStaticField(Configuration.class, "properties", settings);
        // Registered before dispatch, so the AppUnitePlugin named in the message can be found.
        XBridgeLibManager.registerPlugin(true);

        final View view = new View(app);
        final List<String> scripts = new ArrayList<>();
        // A minimal web view that records every script loaded or evaluated, so the bridge's answer
        // can be inspected.
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { scripts.add(url); }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
            @Override public void gotoBack() { }
        };
        // params carries the name of the page's callback, infoCb, which the answer script must
        // call.
        XBridge.dispatchMessage(new XBridge(webView),
                "{\"plugin\":\"AppUnitePlugin\",\"action\":\"getPhoneBasicInfo\",\"params\":\"infoCb\",\"callbackId\":\"1\"}");

        // Exactly one script: one answer for the one call.
        assertEquals(1, scripts.size());
        String answer = scripts.get(0);
        assertTrue(answer, answer.startsWith("javascript:window.infoCb && window.infoCb("));
        assertTrue(answer, answer.contains("\"partner\":\"channel_7\""));
    }
}
