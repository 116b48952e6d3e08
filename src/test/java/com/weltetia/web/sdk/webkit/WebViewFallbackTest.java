/*
 * Checks three parts of the system fallback: the WebView wrapper holds only its system view as
 * first child and passes settings through to it, initDongCoreEnvironment reports false once the
 * main looper is drained, and WebCookieManager writes to and reads from the platform
 * CookieManager.
 */
package com.weltetia.web.sdk.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import app.filechooser.WebCookieManager;

import com.weltetia.web.sdk.DongSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The downloadable web core is never present in this app: its WebView takes the system view, and
 * the core's setup ends unsuccessfully.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFallbackTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutTheCoreTheSystemViewIsUsed() {
        WebView webView = new WebView(context);

        assertNull(webView.dongWebView);
        assertNotNull(webView.systemWebView);
        // The system view must be the wrapper's child at index 0.
        assertSame(webView.systemWebView, webView.getChildAt(0));
        webView.getSettings().setJavaScriptEnabled(true);
        // Turning on JavaScript through the wrapper's settings has to reach the system view's own
        // settings.
        assertTrue(webView.systemWebView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void theCoreSetupEndsWithoutAConfigService() {
        AtomicReference<Boolean> result = new AtomicReference<>();

        // The reference holds null until the callback runs, so assertEquals with FALSE fails if
        // the callback is never called, not only if it reports true.
        DongSdkManager.initDongCoreEnvironment(context, result::set);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.FALSE, result.get());
        assertFalse(DongSdkManager.isDongCore());
    }

    @Test
    public void theContainerCookiesGoToTheSystemStore() {
        WebCookieManager cookies = new WebCookieManager();

        cookies.setCookie("https://m.example.com", "a=1");

        // Reading the cookie through the platform CookieManager directly shows it went into the
        // system store and is not only kept in the wrapper.
        assertEquals("a=1", android.webkit.CookieManager.getInstance().getCookie("https://m.example.com"));
        assertEquals("a=1", cookies.getCookie("https://m.example.com"));
    }
}
