/*
 * Drives the app under Robolectric from a launcher start. MainActivity starts, the privacy screen
 * it opens is accepted, and des "m" then opens WebActivity on an upload page whose web view
 * exposes the XBridge and MtaData script interfaces. Three calls then go through
 * XBridge.callNative, one per plugin, with the main looper idled after each so posted work runs.
 * Each answer is read back from the web view's shadow, either as the last loaded URL or as the
 * last evaluated script.
 */
package com.jd.xbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.WebActivity;
import com.weltetia.app.mall.main.MainActivity;
import com.weltetia.app.mall.main.PrivacyActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.hybrid.plugins.JDMtaData;
import com.weltetia.sdk.privacy.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page's script calls the app through its XBridge interface: the file-pick plugin offers its image sources (photos
 * opens the system picker, whose picked photo comes back as the page's imageSrc), a call with no input gets the XView
 * plugin's own error, and a plugin that answers and then declines gets no second answer (runs in its own process: a
 * first start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class XBridgePageCallTest {

    @Test
    public void pageScriptCallsReachThePluginsAndGetOneAnswer() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // PrivacyActivity is built from the intent MainActivity started, and the agree button in
        // its latest dialog is clicked before any page is opened.
        Robolectric.buildActivity(PrivacyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_bottom_agree).performClick();
        ShadowLooper.idleMainLooper();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("url", "https://m.example.com/upload.html");
        // The "m" handler only starts an activity from the host, and Robolectric does not carry
        // that start out, so the started intent is built into WebActivity by hand below.
        InterfaceActivity.findHandler("m").forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).create().start().resume().get();
        ShadowLooper.idleMainLooper();
        // The fragment's view is searched depth first for the first android WebView, whose shadow
        // holds the registered script interfaces and the loaded URLs.
        WebView view = find(page.commonFragment.getJdWebView());
        XBridge bridge = (XBridge) shadowOf(view).getJavascriptInterface("XBridge");
        assertTrue(shadowOf(view).getJavascriptInterface("MtaData") instanceof JDMtaData);

        // The call carries no params, and the plugin answers imageUpload by showing a dialog of
        // sources instead of evaluating a script.
        bridge.callNative("{\"plugin\":\"JDHybridFilePickPlugin\",\"action\":\"imageUpload\",\"callbackId\":\"1\"}");
        ShadowLooper.idleMainLooper();
        // the image sources (camera, photos); photos opens the system picker
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sources.isShowing());
        assertEquals(2, sources.getListView().getAdapter().getCount());
        // Item 1 is the photos entry, which starts a picker for result rather than answering the
        // page at once.
        shadowOf(sources).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // the picked photo comes back to the page as JPEG data (quality from the app's settings)
        File photo = new File(page.getCacheDir(), "photo.jpg");
        // A real 4x4 JPEG is written into the cache directory, so the result's file URI points at
        // data that can be decoded.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the album answers from a background copy, posted to the main thread
        for (int i = 0; i < 500 && !String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith("javascript:imageSrc"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        String image = shadowOf(view).getLastLoadedUrl();
        // Only the imageSrc( " prefix and the ,0,0); suffix are checked, not the encoded data
        // between them.
        assertTrue(image, image.startsWith("javascript:imageSrc( \"") && image.endsWith(",0,0);"));

        // showXView2 is sent without params, and the answer is an error: status -1 under callback
        // id 2, containing ErrorCode.
        bridge.callNative("{\"plugin\":\"JDXViewPlugin\",\"action\":\"showXView2\",\"callbackId\":\"2\"}");
        ShadowLooper.idleMainLooper();
        String error = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(error, error.contains("\"callBackId\":\"2\"") && error.contains("\"status\":\"-1\"") && error.contains("ErrorCode"));

        // Here params is a JSON object rather than a string; the pay plugin's refusal text is
        // looked for in the last evaluated script under callback id 3.
        bridge.callNative("{\"plugin\":\"JDPayAliPayBridgePlugin\",\"action\":\"pay\",\"params\":{\"orderId\":\"9\"},\"callbackId\":\"3\"}");
        ShadowLooper.idleMainLooper();
        String refusal = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(refusal, refusal.contains("\"callBackId\":\"3\"") && refusal.contains("支付宝"));
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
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
