/*
 * Drives a real web page through the app's own start path and checks how its WebView client
 * handles a link that is not http(s). The hybrid init task registers the page delegates. The "m"
 * open handler then starts the web activity, and Robolectric builds that activity from the started
 * intent. The test finds the WebView inside the page's fragment and passes a tel: request to its
 * client. It expects the client to consume the request and to start a view intent carrying the
 * same URI.
 */
package com.weltetia.hybrid.plugins.urlcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltetia.app.mall.WebActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import app.startup.HybridInitTask;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page delegates that the hybrid init task registers take part in a web page's loads: a link
 * of a scheme other than http(s) is not loaded in the page but handed to the system as a view intent.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlCheckDelegateTest {

    @Test
    public void aTelLinkInAWebPageIsHandedToTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // Registration must come before the page is built, or the client would have no delegates
        // to consult.
        new HybridInitTask().init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("url", "https://m.example.com/page.html");
        // The handler starts an activity from the host, and the next line picks that intent up to
        // build the page.
        InterfaceActivity.findHandler("m").forward(host, params);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity())
                .create().start().resume().get();
        // Runs work posted to the main looper during page creation, so the web view and its client
        // are in place before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The web view may sit deep in the fragment's layout, so it is found by walking the tree
        // rather than by id.
        WebView view = find(page.commonFragment.getJdWebView());
        assertNotNull(view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertNotNull(client);

        final Uri tel = Uri.parse("tel:10086");
        // Describes a main-frame GET with a user gesture, like a tap on a link.
        WebResourceRequest click = new WebResourceRequest() {
            @Override public Uri getUrl() { return tel; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        // True means the client takes the request itself and the WebView does not load the URL.
        assertTrue(client.shouldOverrideUrlLoading(view, click));
        // The intent is started from the page activity, so it is read from the page's shadow, not
        // from the host's.
        Intent out = shadowOf(page).getNextStartedActivity();
        assertNotNull(out);
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(tel, out.getData());
    }

    /**
     * Searches depth-first in child order and returns the first WebView met, the view itself if it
     * is one. It answers null when there is none, which the caller's assertNotNull catches.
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
