package com.jd.libs.xwin.interfaces;

/**
 * Told each time the web content scrolls.
 */
public interface WebViewScrollListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
