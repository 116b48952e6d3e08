package com.jd.libs.xwin.interfaces.plugin;

import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.jd.xbridge.base.IBridgeWebView;

/**
 * Once the dev tools turned VConsole on, every page that finishes loading gets the VConsole
 * script (the same loader the dev-tools menu injects).
 */
public class VConsolePlugin extends WebViewDelegate {
    static final String SCRIPT = "var script = document.createElement('script');\n"
            + "  script.type = 'text/javascript';\n"
            + "  script.onload = function() {\n"
            + "    var vConsole = new window.VConsole();\n"
            + "  };\n"
            + "  script.src = 'https://unpkg.com/vconsole@latest/dist/vconsole.min.js';\n"
            + "  document.head.appendChild(script);";

    @Override
    public void onPageFinished(IXWinView webView, String url) {
        IBridgeWebView bridgeWebView = webView != null ? webView.getBridgeWebView() : null;
        if (bridgeWebView != null) {
            bridgeWebView.evaluateJavascript(SCRIPT, null);
        }
    }
}
