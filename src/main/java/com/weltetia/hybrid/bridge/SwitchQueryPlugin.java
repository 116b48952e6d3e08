package com.weltetia.hybrid.bridge;

import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.web.util.ConfigUtil;

import org.json.JSONObject;

/**
 * The page's config query plugin (SwitchQueryPlugin): "getConfig" answers the value of the app's
 * config {"space_name", "key" (config name), "jsonkey"}, "" when it has none.
 */
public class SwitchQueryPlugin implements IBridgePlugin {

    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) {
        if (!"getConfig".equals(action)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(params);
            String value = ConfigUtil.getSpaceConfig(json.optString("space_name"), json.optString("key"),
                    json.optString("jsonkey"), "");
            if (callback != null) {
                callback.onSuccess(value);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError("invalid params");
            }
        }
        return true;
    }
}
