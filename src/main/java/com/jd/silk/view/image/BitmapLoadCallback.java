/*
 * Handles a remote image load for a TNImage whose result must become a nine-patch. A successful
 * Drawable is turned into a Bitmap, stored in the shared bitmap and size caches under its url, and
 * handed to a NinePatchTask run through TaroNative's async executor. The task reports back through
 * an anonymous CreateNinePatchDrawableCallback, which either shows the nine-patch or falls back to
 * the placeholder or empty drawable. Failure and completion are forwarded as view events keyed by
 * the view id tag, and only when the matching event id is positive.
 */
package com.jd.silk.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.taronative.R;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.TNImageInfo;
import com.jd.taronative.utils.RenderExceptionReporter;

import app.taro.ImageCallbackUtil;

import org.json.JSONObject;

/**
 * 加载图片后缓存 Bitmap，并异步转换为点九图
 */
public final class BitmapLoadCallback implements ITNImageCallback {
    public final TNImage image;
    public final String url;
    public final Context context;

    public BitmapLoadCallback(TNImage image, String url, Context context) {
        this.image = image;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onSuccess(Drawable drawable) {
        // With no context the result is dropped before anything is cached or converted.
        if (image.context == null) {
            return;
        }
        // Drops a stale result: if the view now points at another url, the bitmap is neither
        // cached nor converted. TextUtils.equals counts two nulls as equal.
        if (!TextUtils.equals(url, image.attributes.imageUrl)) {
            return;
        }

        // Caching happens here, before the conversion, so the bitmap and its pixel size stay under
        // the url even when building the nine-patch later fails.
        Bitmap bitmap = TNImage.drawableToBitmap(drawable);
        TaroNative.INSTANCE
                .getBitmapCache()
                .put(url, bitmap);
        ImageSizeCache.getInstance()
                .put(url, bitmap.getWidth(), bitmap.getHeight());

        // Invoked once NinePatchTask has posted its outcome back to the view; it captures this
        // callback's url so staleness can be checked again.
        TNImage.CreateNinePatchDrawableCallback cb = new TNImage.CreateNinePatchDrawableCallback() {
            @Override
            public void onFail() {
                Drawable drawable = image.placeholderDrawable;
                image.setImageDrawable(drawable != null ? drawable : image.emptyDrawable);
                image.loadPending = true;

                if (image.context != null && image.events.firstEventId > 0L) {
                    Long viewId = (Long) image.getTag(R.id.tn_view_id);
                    image.context.postEvent(viewId, image.events.firstEventId);
                }
            }

            @Override
            public void onSuccess(final NinePatchDrawable nineDrawable) {
                // Checked again because the view may have been given a new url while the
                // conversion ran in the background.
                if (TextUtils.equals(url, image.attributes.imageUrl)) {
                    image.setImageDrawable(nineDrawable);
                    // 标记该TNImage绘制出有效内容
                    image.setTag(-1717986919, "apm_valid_view");

                    image.postLoadEvent(image.events.secondEventId, image.context, nineDrawable);
                    image.onImageLoaded();
                }
            }
        };
        // image.height is passed as the task's sampleMode argument.
        TaroNative.INSTANCE
                .executeAsyncTask(new NinePatchTask(image, bitmap, context, image.attributes, image.height, cb));
    }

    @Override
    public void onSuccess(TNImageInfo imageInfo) {
        ImageCallbackUtil.notifyResult(this, imageInfo);
    }

    @Override
    public void onFail(@NonNull JSONObject message) {
        // Unlike the conversion failure above, a load failure ignores any placeholder and shows
        // emptyDrawable.
        image.setImageDrawable(image.emptyDrawable);
        image.loadPending = true;

        if (image.context != null) {
            if (image.events.firstEventId > 0L) {
                Long viewId = (Long) image.getTag(R.id.tn_view_id);
                image.context.postEventWithParam(viewId, image.events.firstEventId, message);
            }
            // Reported whenever a context exists, whether or not a failure event is registered.
            RenderExceptionReporter.sendRenderException(image.context,
                    12,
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
