/*
 * Handles a single bridge action that saves an image to the photo album. It takes the image URL
 * from the params and needs the web view's Activity to be a BaseActivity. It always answers
 * through the callback once the action matches.
 */
package com.jd.hybrid.plugin.http;

import android.app.Activity;
import android.text.TextUtils;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.web.util.WebUtils;

import org.json.JSONObject;

/**
 * The page's download plugin (JDHybridDownloadPlugin): "saveImageToPhotoAlbum" saves the image
 * at the given URL (the params, or their "url"/"imageUrl") to the photo album.
 */
public class DownloadPlugin implements IBridgePlugin {

    @Override
    public boolean execute(IBridgeWebView webView, String action, String params, IBridgeCallback callback) {
        // Returning false for any other action leaves the call unhandled.
        if (!"saveImageToPhotoAlbum".equals(action)) {
            return false;
        }
        String imageUrl = params;
        // JSON params give "url", else "imageUrl"; for example {"imageUrl":"a.png"} yields a.png.
        // Null or non-object params throw here, so the raw params stay the URL.
        try {
            JSONObject json = new JSONObject(params);
            imageUrl = json.optString("url", json.optString("imageUrl"));
        } catch (Exception ignore) {
            // The params are the URL itself.
        }
        Activity activity = webView != null ? BridgeUtils.getActivity(webView.getView()) : null;
        // Failure still returns true, because the action was recognised and answered with an
        // error.
        if (!(activity instanceof BaseActivity) || TextUtils.isEmpty(imageUrl)) {
            if (callback != null) {
                callback.onError("no page or image url");
            }
            return true;
        }
        WebUtils.saveImageToPhotoAlbum((BaseActivity) activity, imageUrl);
        // Success is sent as soon as the save call returns.
        if (callback != null) {
            callback.onSuccess("");
        }
        return true;
    }
}
