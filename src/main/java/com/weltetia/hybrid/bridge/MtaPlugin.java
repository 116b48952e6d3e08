package com.weltetia.hybrid.bridge;

import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.jdsdk.mta.JDMtaUtils;

/**
 * The page's analytics plugin (JDHybridMtaPlugin): "setSeries" and "setSeriesUnion" hand the
 * page's series (its analytics content) to the app's analytics.
 */
public class MtaPlugin implements IBridgePlugin {

    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) {
        if ("setSeries".equals(action)) {
            JDMtaUtils.setMtaContent(webView != null && webView.getView() != null ? webView.getView().getContext() : null, params);
        } else if ("setSeriesUnion".equals(action)) {
            JDMtaUtils.setMtaContentUnion(params);
        } else {
            return false;
        }
        if (callback != null) {
            callback.onSuccess("");
        }
        return true;
    }
}
