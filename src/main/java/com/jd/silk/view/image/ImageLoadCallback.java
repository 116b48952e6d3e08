/*
 * Handles image loads where this class only uses the decoded size. onSuccess(TNImageInfo) caches
 * the pixel size under the url, posts the load event with the size converted to dp, and tells the
 * view the image has loaded; the Drawable overload does nothing. Failure handling matches the
 * other callbacks: placeholder or empty drawable, an error event carrying the loader's message,
 * and a render exception report. onComplete posts the completion event.
 */
package com.jd.silk.view.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.jd.taronative.R;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.TNImageInfo;
import com.jd.taronative.utils.RenderExceptionReporter;
import com.jd.taronative.utils.TaroNativeUtils;

import org.json.JSONObject;

/**
 * 图片加载回调：记录图片尺寸并派发加载事件
 */
public final class ImageLoadCallback implements ITNImageCallback {
    public final TNImage image;
    public final String url;

    public ImageLoadCallback(TNImage image, String url) {
        this.image = image;
        this.url = url;
    }

    @Override
    public void onSuccess(Drawable drawable) {
    }

    @Override
    public void onSuccess(TNImageInfo imageInfo) {
        // A null info still counts as a load: nothing is cached, the event reports a width and
        // height of 0, and onImageLoaded still runs.
        if (imageInfo != null) {
            ImageSizeCache.getInstance().put(url, imageInfo.width, imageInfo.height);
        }

        if (image.events.secondEventId > 0L && image.context != null) {
            JSONObject result = new JSONObject();
            // A JSON error leaves the payload partly filled or empty instead of skipping the
            // event.
            try {
                float w = imageInfo != null ? TaroNativeUtils.px2dip(imageInfo.width) : 0;
                float h = imageInfo != null ? TaroNativeUtils.px2dip(imageInfo.height) : 0;
                result.put("width", w);
                result.put("height", h);
            } catch (Exception ignore) {
            }
            Long viewId = (Long) image.getTag(R.id.tn_view_id);
            image.context.postEventWithParam(viewId, image.events.secondEventId, result);
        }

        // Runs with no context or url check, unlike the Drawable-based callbacks.
        image.onImageLoaded();
    }

    @Override
    public void onFail(@NonNull JSONObject message) {
        Drawable drawable = image.placeholderDrawable;
        image.setImageDrawable(drawable != null ? drawable : image.emptyDrawable);
        image.loadPending = true;

        if (image.context != null) {

            if (image.events.firstEventId > 0L) {
                Long viewId = (Long) image.getTag(R.id.tn_view_id);
                image.context.postEventWithParam(viewId, image.events.firstEventId, message);
            }

            RenderExceptionReporter.sendRenderException(image.context,
                    312,
                    "imageError",
                    "url:" + url);
        }
    }

    @Override
    public void onComplete() {
        if (image.events.thirdEventId > 0L && image.context != null) {
            Long viewId = (Long) image.getTag(R.id.tn_view_id);
            image.context.postEvent(viewId, image.events.thirdEventId);
        }
    }
}
