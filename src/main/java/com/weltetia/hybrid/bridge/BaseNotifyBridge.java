package com.weltetia.hybrid.bridge;

import android.text.TextUtils;

import com.jd.libs.xwin.Log;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;

import org.json.JSONObject;

/**
 * Base of the plugins that take the page's "notifyMessageToNative" message: a JSON of businessType,
 * params and callBackName, handed to the media and permission hooks that subclasses fill in.
 */
public abstract class BaseNotifyBridge implements IBridgePlugin {

    public static final String ACTION_NOTIFY = "notifyMessageToNative";

    /** Media requests (businessType "multiMedia"); nothing by default. */
    public void handleMultiMedia(IBridgeWebView view, String businessType, String params, String callBackName) throws Exception {
    }

    /** Permission requests (businessType names the request); nothing by default. */
    public void dispatchPermissionAction(IBridgeWebView view, String businessType, String params, String callBackName) throws Exception {
    }

    /**
     * Takes "notifyMessageToNative", and a message sent under its own businessType as the action (as JDAppUnite's
     * notifyMessageToNative hands it on); answers false for any other action or for unreadable params.
     */
    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(params)) {
            return false;
        }
        try {
            JSONObject message = new JSONObject(params);
            String businessType = message.optString("businessType");
            if (!ACTION_NOTIFY.equals(action) && !action.equals(businessType)) {
                return false;
            }
            String innerParams = message.optString("params");
            String callBackName = message.optString("callBackName");
            handleMultiMedia(webView, businessType, innerParams, callBackName);
            dispatchPermissionAction(webView, businessType, innerParams, callBackName);
            return true;
        } catch (Exception e) {
            Log.e("BaseNotifyBridge", "notifyMessageToNative: " + e.getMessage());
            return false;
        }
    }
}
