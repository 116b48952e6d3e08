/*
 * Keeps the shared WebViewConfig.foreground flag in step with the app's moves between foreground
 * and background, and WebViewOption.getForeground reports that flag; each move also logs an empty
 * message.
 */
package webview;

import com.jd.libs.xconsole.XLog;
import com.weltetia.common.utils.BackForegroundWatcher;

public final class ForegroundListener implements BackForegroundWatcher.BackForegroundListener {
    public final WebViewConfig config;

    public ForegroundListener(WebViewConfig webViewConfig) {
        this.config = webViewConfig;
    }

    @Override
    public final void onBackToForeground() {
        XLog.d("WebViewRender", "");
        config.foreground = true;
    }

    @Override
    public final void onForeToBackground() {
        XLog.d("WebViewRender", "");
        config.foreground = false;
    }
}
