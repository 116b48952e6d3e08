package ui;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.utils.ShareUtil;

/** Tells the web page which channel the user picked in the share dialog, as a "shareClick" event. */
public final class ShareClickListener implements ShareUtil.ClickCallbackListener {
    public final IBridgeWebView webView;

    public ShareClickListener(IBridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(String channel) {
        if (webView != null) {
            BridgeUtils.dispatchEvent(webView, "shareClick", channel == null ? "" : channel);
        }
    }
}
