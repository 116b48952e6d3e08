/*
 * Builds an XView layer after the app's startup with privacy consent given, finds the WebView
 * inside it, and drives its WebViewClient directly with hand-made requests and an error. The
 * request helper makes a WebResourceRequest for any url with a chosen main-frame flag. HOST_LOOKUP
 * is the error both calls share. The layer's onError callback collects each code it reports, so
 * the test sees which failures reach it.
 */
package com.weltetia.common.XView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.xview.XViewCallBackAdapter;

/** Only a failure of the layer's page itself is a layer error; a failed image or script of the page is not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class XViewErrorTest {

    /**
     * Depth-first search in child order: the view itself is checked before its children, and the
     * first WebView found is returned, or null if there is none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only getUrl and isForMainFrame carry test input; the other methods describe a plain GET with
     * no redirect, gesture or headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Both calls get the same error, so only the request's main-frame flag differs between them.
     */
    private static final WebResourceError HOST_LOOKUP = new WebResourceError() {
        public int getErrorCode() {
            return WebViewClient.ERROR_HOST_LOOKUP;
        }

        public CharSequence getDescription() {
            return "net::ERR_NAME_NOT_RESOLVED";
        }
    };

    @Test
    public void onlyAMainFrameFailureIsALayerError() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        XView layer = new XView(page);
        List<Integer> errors = new ArrayList<>();
        layer.callBack = new XViewCallBackAdapter() {
            @Override
            public void onError(int code) {
                errors.add(code);
            }
        };
        // layer.webView may itself be the WebView or contain it, so the search starts there.
        WebView webView = findWebView(layer.webView);
        assertNotNull(webView);
        // The client the layer installed is read back through Robolectric's shadow of the WebView.
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();

        // A sub-resource failure, with isForMainFrame false, must not be reported.
        client.onReceivedError(webView, request("https://cdn.example/pixel.gif", false), HOST_LOOKUP);
        // Idling after each call makes sure any report posted to the main thread has arrived
        // before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), errors);

        client.onReceivedError(webView, request("https://layer.example/promo.html", true), HOST_LOOKUP);
        ShadowLooper.idleMainLooper();
        // The main-frame failure is reported once, with the WebViewClient error code passed
        // through unchanged.
        assertEquals(Collections.singletonList(WebViewClient.ERROR_HOST_LOOKUP), errors);
    }
}
