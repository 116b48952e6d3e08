/*
 * Supplies web view options from a WebViewConfig shared with ForegroundListener: no custom file
 * chooser, permission enforcement not switched off, the basic user agent, the config's foreground
 * flag, and a save-picture dialog for long clicks of type 5 or 8.
 */
package webview;

import android.content.Context;

import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.WebFileChooser;
import com.jd.libs.xwin.interfaces.WebOption;
import com.jd.libs.xwin.interfaces.plugin.MultiClickListener;
import com.weltetia.common.utils.WebViewHelper;
import com.weltetia.common.web.R;
import com.weltetia.hybrid.utils.CommonDialog;
import com.weltetia.jdsdk.JdSdk;

public final class WebViewOption implements WebOption {
    public final WebViewConfig config;

    public WebViewOption(WebViewConfig webViewConfig) {
        this.config = webViewConfig;
    }

    @Override
    public final WebFileChooser getCustomFileChooser() {
        return null;
    }

    /*
     *   js协议是否坚持权限
     * */
    @Override
    public final boolean getNoEnforcePermission() {
        return false;
    }

    @Override
    public final String getUserAgent() {
        return WebViewHelper.getBasicUserAgent();
    }


    @Override
    public final boolean onLongClick(Context context, int type, String url) {
        // Log.D guards the call so the message string is built only when debug logging is on.
        if (Log.D) Log.d(config.tag, "onLongClick  type:" + type);
        //只有图片做长按响应
        if (type == 5 || type == 8) {
            CommonDialog longClickDialog = new CommonDialog(context);

            // The dialog label is a localized string from the application resources, and the
            // listener holds the url and context for the click.
            String string = JdSdk.getInstance().getApplication().getString(R.string.JoyHybrid_Save_Picture);
            longClickDialog.configData(string, new MultiClickListener(url, context));
            // True tells the caller the long click was handled; every other type returns false.
            return true;
        }
        return false;
    }

    @Override
    public final boolean getForeground() {
        return config.foreground;
    }
}
