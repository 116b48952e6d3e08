package com.jd.hybrid.performance;

import android.webkit.JavascriptInterface;

import com.jd.libs.xwin.interfaces.IXWinPage;

/**
 * The page's performance object (window.JDPerformance): the page adds its own timing points to
 * the page's performance record.
 */
public class PerformanceJS {

    private final IXWinPage page;

    public PerformanceJS(IXWinPage page) {
        this.page = page;
    }

    @JavascriptInterface
    public void appendPerf(String key, String value) {
        PerformancePlugin plugin = page != null ? page.getService(PerformancePlugin.class) : null;
        if (plugin != null) {
            plugin.appendPerf(key, value);
        }
    }
}
