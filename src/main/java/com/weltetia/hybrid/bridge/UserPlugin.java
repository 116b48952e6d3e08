package com.weltetia.hybrid.bridge;

import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.ui.UnAddressSelectUtils;
import com.weltetia.common.ui.address.entity.UnWebAddrInfo;

import org.json.JSONObject;

/**
 * The page's bridge plugin registered as "JDHybridUserPlugin". Its one known action is "updateAddress" (sent by
 * JDAppUnite's notifyMessageToNative): the message's params are the user's address, saved as the app's address
 * cache. Any other action is left unhandled.
 */
public class UserPlugin implements IBridgePlugin {

    public static final String ACTION_UPDATE_ADDRESS = "updateAddress";

    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) {
        if (!ACTION_UPDATE_ADDRESS.equals(action) || TextUtils.isEmpty(params)) {
            return false;
        }
        UnWebAddrInfo address = null;
        try {
            JSONObject message = new JSONObject(params);
            String addressJson = message.has("params") ? message.optString("params") : params;
            address = JDJSON.parseObject(addressJson, UnWebAddrInfo.class);
        } catch (Exception e) {
            e.getMessage();
        }
        if (address == null) {
            if (callback != null) {
                callback.onError("address unreadable");
            }
            return true;
        }
        UnAddressSelectUtils.saveUnWebAddress(address);
        if (callback != null) {
            callback.onSuccess(null);
        }
        return true;
    }
}
