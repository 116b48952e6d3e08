/*
 * Receives the result of building a nine-patch from a bitmap that was already loaded, and records
 * that bitmap's pixel size under the url once the nine-patch is shown. Success is ignored when the
 * view's url has changed. Failure leaves the current drawable in place, marks loadPending and
 * posts the error event with no payload.
 */
package com.jd.silk.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.jd.taronative.R;

/**
 * 点九图创建回调，成功后记录原图尺寸
 */
public final class NinePatchLoadCallback implements TNImage.CreateNinePatchDrawableCallback {
    public final TNImage image;
    public final String url;
    public final Bitmap bitmap;

    public NinePatchLoadCallback(TNImage image, String url, Bitmap bitmap) {
        this.image = image;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public void onFail() {
        image.loadPending = true;

        if (image.context != null && image.events.firstEventId > 0L) {
            Long viewId = (Long) image.getTag(R.id.tn_view_id);
            image.context.postEvent(viewId, image.events.firstEventId);
        }
    }

    @Override
    public void onSuccess(final NinePatchDrawable d) {
        if (TextUtils.equals(url, image.attributes.imageUrl)) {
            image.setImageDrawable(d);
            ImageSizeCache.getInstance()
                    .put(url, bitmap.getWidth(), bitmap.getHeight());

            // 标记该TNImage绘制出有效内容
            image.setTag(-1717986919, "apm_valid_view");

            // The view is told of the load before the load event is posted, the opposite order to
            // BitmapLoadCallback.
            image.onImageLoaded();
            image.postLoadEvent(image.events.secondEventId, image.context, d);
        }
    }
}
