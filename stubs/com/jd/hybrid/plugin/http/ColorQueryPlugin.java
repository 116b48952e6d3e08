// Stand-in for the page's gateway query plugin (ColorQueryPlugin): this build has no API gateway,
// so every query is answered with an error.
package com.jd.hybrid.plugin.http;

import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;

public class ColorQueryPlugin implements IBridgePlugin {

    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) {
        if (callback != null) {
            callback.onError("no gateway in this build");
        }
        return true;
    }
}
