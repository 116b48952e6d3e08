package com.jd.libs.xwin.interfaces;

/**
 * A core's page-load client that forwards its callbacks to an XWin delegate.
 */
public interface IProxyWebViewClient {

    void setDelegate(IWebViewDelegate delegate);
}
