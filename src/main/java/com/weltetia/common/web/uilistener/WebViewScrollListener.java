package com.weltetia.common.web.uilistener;

/**
 * Base of the app's listeners of web content scrolling; subclasses implement onScrollChanged.
 */
public abstract class WebViewScrollListener implements com.jd.libs.xwin.interfaces.WebViewScrollListener {
}
