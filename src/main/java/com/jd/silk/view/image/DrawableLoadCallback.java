/*
 * Receives an image load that is shown directly as a Drawable on a TNImage, with no nine-patch
 * step. On success for the url still bound to the view, it records the drawable's intrinsic size,
 * displays it and fires the load event. On failure it shows the placeholder or empty drawable,
 * fires the error event with the loader's message and reports a render exception; onComplete fires
 * the completion event.
 */
package com.jd.silk.view.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.taronative.R;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.TNImageInfo;
import com.jd.taronative.utils.RenderExceptionReporter;

import app.taro.ImageCallbackUtil;

import org.json.JSONObject;

/**
 * 以 Drawable 形式返回结果的图片加载回调
 */
public final class DrawableLoadCallback implements ITNImageCallback {
    public final TNImage image;
    public final String url;

    public DrawableLoadCallback(TNImage image, String url) {
        this.image = image;
        this.url = url;
    }

    @Override
    public void onSuccess(Drawable drawable) {
        if (image.context == null) {
            return;
        }

        // 判断当前请求的图片URL与ImageView当前显示的图片是否一致
        if (TextUtils.equals(url, image.attributes.imageUrl)) {
            // Sizes come from the drawable itself, so a drawable with no intrinsic size, such as a
            // plain color, records -1 for both.
            ImageSizeCache.getInstance()
                    .put(url, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            image.setImageDrawable(drawable);
            image.postLoadEvent(image.events.secondEventId, image.context, drawable);
            image.onImageLoaded();
        }
    }

    @Override
    public void onSuccess(TNImageInfo imageInfo) {
        ImageCallbackUtil.notifyResult(this, imageInfo);
    }

    @Override
    public void onFail(@NonNull JSONObject message) {
        Drawable drawable = image.placeholderDrawable;
        // No url check is made here, so any failure replaces what the view currently shows.
        image.setImageDrawable(drawable != null ? drawable : image.emptyDrawable);
        image.loadPending = true;

        // The view state is reset even without a context; only the event and the report need one.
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
        if (image.context != null && image.events.thirdEventId > 0L) {
            Long viewId = (Long) image.getTag(R.id.tn_view_id);
            image.context.postEvent(viewId, image.events.thirdEventId);
        }
    }
}
