package com.jd.libs.xwin.interfaces;

/**
 * A core's chrome client (titles, progress, dialogs, file choosers, full screen) that forwards to an
 * XWin delegate.
 */
public interface IProxyWebChromeClient {

    void setDelegate(IWebViewDelegate delegate);

    /** @return true when the client consumed the back key (e.g. it left full-screen video) */
    boolean onBack();
}
