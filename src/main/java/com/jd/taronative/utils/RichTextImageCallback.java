/*
 * Handles image loading for one image inside rich text. On a Drawable success it applies an image
 * span to the shared SpannableStringBuilder and passes the builder to the rich-text callback. On
 * failure it passes the builder unchanged and reports a render exception. The start and info-based
 * success calls forward to ImageCallbackUtil.
 */
package com.jd.taronative.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.TNImageInfo;
import com.jd.taronative.base.TNContext;

import app.taro.ImageCallbackUtil;
import com.jd.taronative.api.interfaces.ITNRichTextCallback;

import org.json.JSONObject;

/**
 * Image loading callback for RichText
 */
public final class RichTextImageCallback implements ITNImageCallback {

    public final TNContext context;
    public final int position;
    public final String text;
    public final JSONObject params;
    public final SpannableStringBuilder builder;
    public final ITNRichTextCallback callback;

    public RichTextImageCallback(
            TNContext context,
            int start, String text, JSONObject params,
            SpannableStringBuilder builder,
            ITNRichTextCallback callback
    ) {
        this.context = context;
        // The builder offset where the image span starts; the text's length sets how far it
        // reaches.
        this.position = start;
        this.text = text;
        this.params = params;
        this.builder = builder;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        ImageCallbackUtil.notifyStart(this);
    }

    @Override
    public final void onSuccess(TNImageInfo imageInfo) {
        ImageCallbackUtil.notifyResult(this, imageInfo);
    }

    @Override
    public final void onSuccess(Drawable drawable) {
        int length = text.length();
        RichTextUtils.applyImageSpan(context, position, length, drawable, params, builder);
        // The callback is optional; when it is null the span is still applied to the builder, and
        // no one is notified.
        if (callback != null) {
            callback.updateSSB(builder);
        }
    }

    @Override
    public final void onFail(@NonNull JSONObject message) {
        // The builder is still handed over on failure, so the consumer receives the text without
        // the image before the error is reported with that text.
        if (callback != null) {
            callback.updateSSB(builder);
        }
        RenderExceptionReporter.sendRenderException(
                context,
                812,
                "load",
                "TNRichTextUtils",
                "imageError",
                text
        );
    }
}
