package com.jd.libs.xwin.interfaces;

import com.jd.xbridge.base.IBridgePlugin;

/**
 * What the host asks of an XWin page's controller beyond the view: page plugins, delegates,
 * stored data and downloads.
 */
public interface IXWinPageController {

    void registerJSPlugin(String naviName, IBridgePlugin plugin);

    void unRegisterJSPlugin(String naviName);

    void clearFormData();

    void clearHistory();

    void clearSslPreferences();

    void addDelegate(WebViewDelegate delegate);

    String getInitUrl();

    void setDownloadListener(IDownloadListener listener);
}
