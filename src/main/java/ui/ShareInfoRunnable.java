package ui;

import android.os.Bundle;

import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IGetXWinView;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.share.SharePlugin;
import com.weltetia.common.web.entity.JsBridgeEntity;

/**
 * Posted by SharePlugin to the web view's queue once a page set its share info: hands the info to
 * the page's host by keeping it in the page's info bundle under "ShareInfo" (the host's share entry
 * reads it from there). Does nothing when the page has no bundle.
 */
public final class ShareInfoRunnable implements Runnable {
    public final SharePlugin plugin;
    public final JsBridgeEntity entity;
    public final IBridgeWebView webView;

    public ShareInfoRunnable(SharePlugin plugin, JsBridgeEntity entity, IBridgeWebView webView) {
        this.plugin = plugin;
        this.entity = entity;
        this.webView = webView;
    }

    @Override
    public final void run() {
        if (entity == null || entity.shareInfo == null || !(webView instanceof IGetXWinView)) {
            return;
        }
        IXWinView xWinView = ((IGetXWinView) webView).getIXWinView();
        Bundle info = xWinView != null ? xWinView.getWebViewInfoBundle() : null;
        if (info == null) {
            return;
        }
        info.putSerializable("ShareInfo", entity.shareInfo);
        if (Log.D) {
            Log.d("SharePlugin", "share info set for " + plugin.webUrl);
        }
    }
}
