package com.weltetia.app.mall.taronativeImpl;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.facebook.imagepipeline.image.ImageInfo;
import com.jd.mobile.image.JDControllerListener;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.TNImageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener of an image displayed straight into a view. The view already shows the image, so the
 * callback gets the decoded size (null when unknown); a failure goes to it with the url. Either
 * outcome is followed by onComplete.
 */
public final class DisplayCallback extends JDControllerListener<ImageInfo> {
    public final String url;
    public final ITNImageCallback callback;

    public DisplayCallback(String url, ITNImageCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        if (callback != null) {
            TNImageInfo info = null;
            if (imageInfo != null) {
                info = new TNImageInfo();
                info.width = imageInfo.getWidth();
                info.height = imageInfo.getHeight();
            }
            callback.onSuccess(info);
            callback.onComplete();
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        if (callback != null) {
            JSONObject errorInfo = new JSONObject();
            try {
                errorInfo.put("errorMsg", throwable == null ? "图片加载失败" : throwable.toString());
                errorInfo.put("url", url);
            } catch (JSONException ignored) {
            }
            callback.onFail(errorInfo);
            callback.onComplete();
        }
    }
}
