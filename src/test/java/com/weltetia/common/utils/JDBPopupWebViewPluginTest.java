/*
 * Drives JDBPopupWebViewPlugin through XBridge.dispatchMessage, using a minimal IXBWebView built
 * in each test. In the dialog case, the JDDialog appears after the main looper runs, and a tap
 * sends one script back to the page with the request's callback id. In the popup case, remote
 * config is first loaded through a fetcher so that routing is enabled. Only then is openWebPopup
 * dispatched, and the started intent is checked for the half-sheet activity and its extras.
 */
package com.weltetia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;

import com.jd.xbridge.XBridge;
import com.jd.xbridge.base.IXBWebView;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.web.XBridgeLibManager;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import com.weltetia.hybrid.halfsheet.WebHalfSheetActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import router.config.PlatformInitTask;

/** A page's openDialog call (JDBPopupWebViewPlugin, registered by DongLoader.bridgeLoad) shows a two-button dialog whose tap is answered. */
@RunWith(RobolectricTestRunner.class)
public class JDBPopupWebViewPluginTest {

    @Test
    public void pageDialogShowsAndAnswersTheTappedButton() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // Plugins are registered before any message is dispatched, since the message names its
        // plugin only as a string.
        XBridgeLibManager.registerPlugin(true);
        // The view belongs to a started activity, which gives the dialog an activity context to
        // show in.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final View view = new View(page);
        page.setContentView(view);
        final List<String> scripts = new ArrayList<>();
        // Only evaluateJavascript records anything, so the list holds exactly what was sent back
        // to the page.
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { scripts.add(script); }
            @Override public void gotoBack() { }
        };

        // The request carries callbackId "9", while the reply is checked for "callBackId" with a
        // capital B.
        XBridge.dispatchMessage(new XBridge(webView), "{\"plugin\":\"JDBPopupWebViewPlugin\",\"action\":\"openDialog\",\"params\":"
                + "{\"title\":\"Leave?\",\"content\":\"Your cart is kept\",\"leftButtonText\":\"Stay\",\"rightButtonText\":\"Leave\"},\"callbackId\":\"9\"}");
        // The dialog is looked up only after the main looper has run the posted work.
        ShadowLooper.idleMainLooper();
        JDDialog dialog = (JDDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is answered until a button is tapped.
        assertTrue(scripts.isEmpty());

        // Tapping negButton, then draining the looper, dismisses the dialog and sends a single
        // script.
        dialog.negButton.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals(1, scripts.size());
        // Matches substrings rather than the whole script, so field order and spacing in the reply
        // do not matter.
        assertTrue(scripts.get(0), scripts.get(0).contains("\"callBackId\":\"9\"") && scripts.get(0).contains("clickButton")
                && scripts.get(0).contains("2"));
    }

    /** openWebPopup goes through the router ("JDBPopupModule", registered by the platform init task) to the half-sheet web page. */
    @Test
    public void pageWebPopupOpensTheUrlInTheHalfSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        new PlatformInitTask().init(app);
        // Routing is switched on by the remote config (abTest/platRouterJump), loaded the way a fetch does.
        CountDownLatch fetched = new CountDownLatch(1);
        // The fetcher answers synchronously with a code "0" body that enables
        // abTest/platRouterJump. The latch is counted down after success or error, so the wait
        // below ends either way.
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app)
                .setMainProcess(false)
                .setFetcher((params, callBack) -> {
                    try {
                        callBack.onSuccess(new JSONObject("{\"code\":\"0\",\"data\":{\"abTest\":{\"platRouterJump\":{\"enable\":\"1\"}}}}"));
                    } catch (Exception e) {
                        callBack.onError(e);
                    }
                    fetched.countDown();
                }));
        // Forces the fetch and waits up to five seconds for it. Draining the main looper
        // afterwards runs any work the fetch posted before routing is exercised.
        JDMobileConfig.getInstance().forceCheckUpdate();
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Plugins are registered after the config is loaded, then a fresh activity hosts the web
        // view.
        XBridgeLibManager.registerPlugin(true);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final View view = new View(page);
        page.setContentView(view);
        IXBWebView webView = new IXBWebView() {
            @Override public View getView() { return view; }
            @Override public String getUrl() { return "https://page.example/"; }
            @Override public void loadUrl(String url) { }
            @Override public void evaluateJavascript(String script, ValueCallback<String> cb) { }
            @Override public void gotoBack() { }
        };

        // The url carries a query with "&", and showClose is false.
        XBridge.dispatchMessage(new XBridge(webView), "{\"plugin\":\"JDBPopupWebViewPlugin\",\"action\":\"openWebPopup\",\"params\":"
                + "{\"url\":\"https://pop.example/rules?id=7&from=cart\",\"title\":\"Rules\",\"showClose\":false}}");
        ShadowLooper.idleMainLooper();

        // getNextStartedActivity returns the first intent the page's shadow recorded, which must
        // target the half-sheet activity.
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WebHalfSheetActivity.class.getName(), started.getComponent().getClassName());
        // The url arrives unchanged, query included. The container extras are strings, "1" and
        // "0".
        assertEquals("https://pop.example/rules?id=7&from=cart", started.getStringExtra("url"));
        assertEquals("1", started.getStringExtra("container_type"));
        assertEquals("0", started.getStringExtra("container_has_navi"));
    }
}
