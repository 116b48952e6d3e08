/*
 * Loads the placeholder image for a TNImage and stores it in placeholderDrawable, where the other
 * load callbacks pick it up as their fallback when the main image fails. It posts no view events
 * itself. A failure clears the stored placeholder, shows the empty drawable and reports a render
 * exception.
 */
package com.jd.silk.view.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.TNImageInfo;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.RenderExceptionReporter;

import app.taro.ImageCallbackUtil;

import org.json.JSONObject;

/**
 * 占位图加载回调
 */
public final class PlaceholderCallback implements ITNImageCallback {
    public final TNImage image;
    public final String url;

    public PlaceholderCallback(TNImage image, String url) {
        this.image = image;
        this.url = url;
    }

    @Override
    public void onSuccess(Drawable drawable) {
        // Stored even when the context is gone or the drawable is null, so a null result clears an
        // earlier placeholder.
        image.placeholderDrawable = drawable;

        if (image.context == null) {
            return;
        }

        if (drawable != null) {
            image.setImageDrawable(drawable);
        }
    }

    @Override
    public void onSuccess(TNImageInfo imageInfo) {
        ImageCallbackUtil.notifyResult(this, imageInfo);
    }

    @Override
    public void onFail(@NonNull JSONObject message) {
        // Without a context, the placeholder stored earlier is kept.
        if (image.context == null) {
            return;
        }
        image.placeholderDrawable = null;

        image.setImageDrawable(image.emptyDrawable);

        TNContext context = image.context;
        if (context != null) {
            RenderExceptionReporter.sendRenderException(context, 312, "imageError", "url:" + url);
        }
    }

    @Override
    public void onComplete() {
        ImageCallbackUtil.notifyStart(this);
    }
}
