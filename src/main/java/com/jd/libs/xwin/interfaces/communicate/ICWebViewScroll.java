package com.jd.libs.xwin.interfaces.communicate;

import com.jd.libs.xwin.interfaces.WebViewScrollListener;

/**
 * Scroll state of an XWin page.
 */
public interface ICWebViewScroll {

    void addWebViewScrollListener(WebViewScrollListener listener);

    void removeWebViewScrollListener(WebViewScrollListener listener);

    int getScrollDistance();

    /**
     * @return whether the page has scrolled past the navigation bar, or null while unknown
     */
    Boolean isScrollOverNavi();
}
