/*
 * Callback that loads the stored URL into the view's bridge web view only when the received value
 * is the string "0"; any other value, null included, does nothing.
 */
package app.webview.login;

import android.webkit.ValueCallback;

import com.jd.libs.xwin.interfaces.IXWinView;

public final class LoadUrlCallback implements ValueCallback {

    public final IXWinView view;
    public final String url;

    public LoadUrlCallback(IXWinView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void onReceiveValue(Object value) {
        String replaceGetToken = (String) value;
        if (!"0".equals(replaceGetToken)) {
            return;
        }
        view.getBridgeWebView().loadUrl(url);
    }
}
