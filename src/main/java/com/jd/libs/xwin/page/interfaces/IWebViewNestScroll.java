package com.jd.libs.xwin.page.interfaces;

import com.jd.libs.xwin.interfaces.WebNestOnInterceptTouchEventListener;
import com.jd.libs.xwin.interfaces.WebNestOnTouchEventListener;

/**
 * A page whose web view scrolls inside a scrolling parent: the parent hears its touches.
 */
public interface IWebViewNestScroll {

    void setWebNestOnInterceptTouchEventListener(WebNestOnInterceptTouchEventListener listener);

    void setWebNestOnTouchEventListener(WebNestOnTouchEventListener listener);
}
