/*
 * Per-web-view settings: a log tag and a foreground flag that starts true.
 */
package webview;

import com.jd.libs.xwin.page.interfaces.IWebViewConfig;

public final class WebViewConfig implements IWebViewConfig {
    public final String tag = WebViewConfig.class.getSimpleName();
    public boolean foreground = true;
}
