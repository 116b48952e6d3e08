/*
 * Runs a first start from a launcher intent to the privacy activity and agrees on its dialog. It
 * then forwards an "m" link from a plain host activity into a web page. In that page's XBridge
 * JavaScript interface it calls the reminder plugin, expecting a javascript: callback URL, and the
 * XView plugin, expecting one cached layer. find walks the page's view tree to reach the WebView
 * the bridge is attached to.
 */
package com.weltetia.app.mall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jd.xbridge.XBridge;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.WebActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.sdk.privacy.R;

import app.xview.layer.LayerRenderCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * First start, Agree on the first consent dialog: a page opened by a des "m" link reaches the
 * reminder and XView plugins through its XBridge interface (runs in its own process: a first start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class PrivacyAgreePagePluginsTest {

    @Test
    public void firstDialogAgreeGivesPagesTheirPlugins() {
        JDPrivacyManager.privacyAgreed = false;
        // A MAIN/LAUNCHER intent makes the start look like an app launch; the activity
        // MainActivity starts next is used to build the privacy activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Robolectric.buildActivity(PrivacyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The agree button of the first consent dialog is clicked directly, without the deny path
        // that leads to the second dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_bottom_agree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(JDPrivacyManager.privacyAgreed);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("url", "https://m.example.com/page.html");
        // The "m" handler turns the url parameter into an activity start on the host, which
        // Robolectric records instead of running.
        InterfaceActivity.findHandler("m").forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The page is only created and started, not resumed, before its web view is searched.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).create().start().get();
        ShadowLooper.idleMainLooper();
        WebView view = find(page.commonFragment.getJdWebView());
        XBridge bridge = (XBridge) shadowOf(view).getJavascriptInterface("XBridge");
        assertNotNull(bridge);

        // checkReminder gets onCheck as the callback name and c7 as the callback id; the answer is
        // expected as a javascript: URL loaded into the view that calls onCheck with 0 and "c7".
        bridge.callNative("{\"plugin\":\"JDHybridReminderPlugin\",\"action\":\"checkReminder\","
                + "\"params\":{\"businessType\":\"t\",\"uniqueId\":\"u\",\"callBackName\":\"onCheck\",\"callBackId\":\"c7\"},\"callbackId\":\"1\"}");
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(view).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onCheck(0,\"c7\")"));

        bridge.callNative("{\"plugin\":\"JDXViewPlugin\",\"action\":\"showXView2\",\"params\":{\"url\":\"https://layer.example/promo.html\"},\"callbackId\":\"2\"}");
        ShadowLooper.idleMainLooper();
        // the layer of the call's url is shown over the page
        assertEquals(1, LayerRenderCache.INSTANCE.getLayerCache().size());
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * subtree has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
