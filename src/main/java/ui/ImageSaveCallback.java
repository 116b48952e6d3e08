/*
 * Adapts the share SDK's image-save callback to the page bridge: the bridge callback and result
 * object captured at construction go, with the save type and file path, to
 * ShareCacheImagePlugin.onImageSaved.
 */
package ui;

import com.jd.xbridge.base.IBridgeCallback;
import com.weltetia.common.share.ShareCacheImagePlugin;
import com.weltetia.jdshare.sdk.utils.ImageSaveUtils;

import org.json.JSONObject;

/** Hands the outcome of one image save back to the page through ShareCacheImagePlugin. */
public final class ImageSaveCallback implements ImageSaveUtils.ImageSaveCallBack {
    private final IBridgeCallback callback;
    private final JSONObject result;

    public ImageSaveCallback(IBridgeCallback callback, JSONObject result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onCallBack(int type, String filePath) {
        ShareCacheImagePlugin.onImageSaved(callback, result, type, filePath);
    }
}
