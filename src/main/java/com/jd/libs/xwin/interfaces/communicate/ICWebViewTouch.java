package com.jd.libs.xwin.interfaces.communicate;

import android.view.View;

/**
 * Touch handling of the web view behind an XWin view.
 */
public interface ICWebViewTouch {

    void addWebViewTouchListener(View.OnTouchListener listener);

    void removeWebViewTouchListener(View.OnTouchListener listener);

    void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
}
