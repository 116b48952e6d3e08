package com.jd.libs.xwin.interfaces.communicate;

import com.jd.libs.xwin.interfaces.lifecycle.WebViewLifecycleCallbacks;

/**
 * Registration of callbacks for the lifecycle of the web view behind an XWin view.
 */
public interface ICWebViewLifecycleCallbacks {

    void registerWebViewLifecycleCallbacks(WebViewLifecycleCallbacks callbacks);

    void unregisterWebViewLifecycleCallbacks(WebViewLifecycleCallbacks callbacks);
}
