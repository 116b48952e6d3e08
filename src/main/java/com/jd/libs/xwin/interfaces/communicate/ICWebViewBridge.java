package com.jd.libs.xwin.interfaces.communicate;

import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;

/**
 * Gives an XWin view its bridge web view and the plugins registered on it.
 */
public interface ICWebViewBridge {

    IBridgeWebView getBridgeWebView();

    IBridgePlugin getPlugin(String pluginName);
}
