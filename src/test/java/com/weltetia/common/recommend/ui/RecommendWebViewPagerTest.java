/*
 * Tests RecommendWebViewPager on a plain Application, without the app's start-up. The first test
 * swaps the system WebView's provider for a dynamic proxy that forwards every call to the real
 * provider except getScrollDelegate. That method returns a second proxy reporting a fixed scroll
 * range and extent, so the pager's scroll queries can be checked against known numbers. The second
 * test feeds the pager's WebViewClient an HTTP error for the main frame followed by a
 * page-finished callback, then checks that the pager's RecommendEmptyView child stays visible in
 * its error state.
 */
package com.weltetia.common.recommend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.widget.DongWebView;
import com.jd.libs.xwin.widget.NestScrollWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

/** The web tab of the recommendation feed answers the scroll queries of the list that hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecommendWebViewPagerTest {

    @Test
    public void aLongPageAtItsTopIsTopAndCanOnlyScrollDown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendWebViewPager pager = new RecommendWebViewPager(activity);
        // The android.webkit.WebView sits two wrappers deep: the controller gives a
        // NestScrollWebView, whose inner view is a DongWebView exposing systemWebView.
        DongWebView inner = (DongWebView) ((NestScrollWebView) pager.getXWinPageController().getWebView()).getInnerWebView();
        android.webkit.WebView core = inner.systemWebView;

        // Robolectric has no web engine: the core's scroll answers are those of a 3000 px page,
        // 1000 px of it shown, not yet scrolled.
        final Object provider = ReflectionHelpers.getField(core, "mProvider");
        // The provider's own class loader is used so that the proxy interfaces are the same
        // classes the WebView expects; mProvider is a private field, so it is read and replaced
        // through ReflectionHelpers.
        ClassLoader loader = provider.getClass().getClassLoader();
        Class<?> scrollType = Class.forName("android.webkit.WebViewProvider$ScrollDelegate", true, loader);
        final Object scroll = Proxy.newProxyInstance(loader, new Class<?>[]{scrollType}, (p, m, a) -> {
            switch (m.getName()) {
                // With range 3000 and extent 1000, and every other method, the vertical offset
                // included, answering 0, the page sits at offset 0 of a 2000 px scrollable span
                // (3000 - 1000), so it can scroll down but not up.
                case "computeVerticalScrollRange": return 3000;
                case "computeVerticalScrollExtent": return 1000;
                default: return 0;
            }
        });
        Class<?> providerType = Class.forName("android.webkit.WebViewProvider", true, loader);
        Object page = Proxy.newProxyInstance(loader, new Class<?>[]{providerType}, (p, m, a) ->
                "getScrollDelegate".equals(m.getName()) ? scroll : m.invoke(provider, a));
        ReflectionHelpers.setField(core, "mProvider", page);

        // canScrollVertically(-1) asks about scrolling up and canScrollVertically(1) about
        // scrolling down; isTop is expected to agree with the first answer.
        assertFalse(pager.canScrollVertically(-1));
        assertTrue(pager.canScrollVertically(1));
        assertTrue(pager.isTop());
    }

    @Test
    public void aPageThatFailedToLoadKeepsShowingTheErrorWhenItFinishes() {
        JDWebSdk.getInstance().init(RuntimeEnvironment.getApplication(), false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendWebViewPager pager = new RecommendWebViewPager(activity);
        DongWebView inner = (DongWebView) ((NestScrollWebView) pager.getXWinPageController().getWebView()).getInnerWebView();
        android.webkit.WebView core = inner.systemWebView;
        // Robolectric's WebView shadow hands back the client the pager installed, so the test can
        // invoke its callbacks directly, as the engine would on a load.
        WebViewClient client = Shadows.shadowOf(core).getWebViewClient();
        WebResourceRequest tabPage = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://tab.example/"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };

        // The 502 arrives first for the main-frame request, then onPageFinished for the same URL;
        // the assertions check that finishing leaves the error state raised by the earlier
        // callback.
        client.onReceivedHttpError(core, tabPage, new WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null));
        client.onPageFinished(core, "https://tab.example/");

        RecommendEmptyView overlay = null;
        // The overlay is found by type among the pager's direct children, keeping the last match;
        // if there were none, overlay would stay null and the next line would throw instead of
        // failing an assertion.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof RecommendEmptyView) {
                overlay = (RecommendEmptyView) pager.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(RecommendEmptyView.STATE_ERROR, overlay.getFooterState());
    }
}
