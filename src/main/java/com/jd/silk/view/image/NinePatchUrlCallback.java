/*
 * Shows a finished nine-patch on the TNImage if the view still points at this callback's url, then
 * tags the view as having drawn valid content, marks it loaded and posts the load event. On
 * failure it only posts the error event; the displayed drawable and loadPending are left
 * untouched.
 */
package com.jd.silk.view.image;

import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.jd.taronative.R;

/**
 * 点九图创建回调
 */
public final class NinePatchUrlCallback implements TNImage.CreateNinePatchDrawableCallback {
    public final TNImage image;
    public final String url;

    public NinePatchUrlCallback(TNImage image, String url) {
        this.image = image;
        this.url = url;
    }


    @Override
    public void onFail() {
        if (image.context != null && image.events.firstEventId > 0L) {
            Long viewId = (Long) image.getTag(R.id.tn_view_id);
            image.context.postEvent(viewId, image.events.firstEventId);
        }
    }

    @Override
    public void onSuccess(final NinePatchDrawable d) {
        if (!TextUtils.equals(url, image.attributes.imageUrl)) {
            return;
        }

        image.setImageDrawable(d);

        // 标记该TNImage绘制出有效内容
        image.setTag(-1717986919, "apm_valid_view");

        image.onImageLoaded();
        image.postLoadEvent(image.events.secondEventId, image.context, d);
    }
}
