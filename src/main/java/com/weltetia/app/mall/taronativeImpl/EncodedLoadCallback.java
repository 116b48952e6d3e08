/*
 * Handles an encoded image from a request and builds the drawable a Taro Native image callback
 * needs, posting results and errors to the main thread. URLs ending in ".png" are decoded here
 * into a bitmap, which is cached, becomes a nine-patch when it carries a valid chunk and is
 * rounded otherwise if rounding parameters were given. URLs that TNImageImpl.isGifUrl accepts
 * become animated drawables through TNImageImpl, using the loop count from the image attributes.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.EncodedImage;
import com.jd.mobile.image.ImageRequestListener;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.basic.processors.DialogTask;
import com.jd.taronative.litho.beans.ImageAttrs;

import org.json.JSONException;
import org.json.JSONObject;

import uiutil.MainThreadExecutor;

public final class EncodedLoadCallback implements ImageRequestListener {
    public final ITNImageCallback callback;
    /**
     * May be null; the loop count passed on is then 0.
     */
    public final ImageAttrs imageAttrs;
    public final TNImageImpl imageImpl;
    public final RoundingParams roundingParams;
    public final String url;

    public EncodedLoadCallback(TNImageImpl imageImpl, String url, RoundingParams roundingParams, ITNImageCallback callback, ImageAttrs imageAttrs) {
        this.imageImpl = imageImpl;
        this.url = url;
        this.roundingParams = roundingParams;
        this.callback = callback;
        this.imageAttrs = imageAttrs;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFailure(Throwable error) {
        // This is also called with null when PNG decoding fails, which yields the fixed default
        // message.
        ITNImageCallback callback = this.callback;
        if (callback != null) {
            JSONObject errorInfo = new JSONObject();
            try {
                errorInfo.put("errorMsg", error == null ? "图片加载失败" : error.toString());
                errorInfo.put("url", this.url);
            } catch (JSONException ignored) {
            }
            MainThreadExecutor.post(new DialogTask(1, callback, errorInfo));
        }
    }

    @Override
    public void onSuccess(Object result) {
        Drawable drawable;
        EncodedImage encodedImage = (EncodedImage) result;
        // The test is on the URL text and is case-sensitive, so "a.PNG" goes to the other
        // branches.
        boolean isPng = this.url.endsWith(".png");
        final ITNImageCallback callback = this.callback;
        if (isPng) {
            // PNGs are decoded directly so that nine-patch chunks are kept
            Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream());
            // decodeStream returns null for data it cannot decode. The encoded image is closed
            // here because the return skips the close at the end.
            if (bitmap == null) {
                TNImageImpl.closeImage(encodedImage);
                onFailure(null);
                return;
            }
            // The bitmap is cached under the requested URL before any wrapping, for both the
            // nine-patch and the plain case.
            TNImageLoaderFactory.putBitmapToMemory(this.url, bitmap);
            byte[] ninePatchChunk = bitmap.getNinePatchChunk();
            // A nine-patch needs a chunk that NinePatch.isNinePatchChunk accepts, and such images
            // ignore the rounding parameters.
            if (ninePatchChunk != null && NinePatch.isNinePatchChunk(ninePatchChunk)) {
                drawable = new NinePatchDrawable(TaroNative.INSTANCE.getController().getContext().getResources(), new NinePatch(bitmap, ninePatchChunk, null));
            } else {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(TaroNative.INSTANCE.getController().getContext().getResources(), bitmap);
                RoundingParams roundingParams = this.roundingParams;
                // Rounding applies only to plain bitmaps; with null parameters the unrounded
                // drawable is delivered.
                drawable = roundingParams != null ? TNImageLoaderFactory.toRoundedDrawable(bitmapDrawable, roundingParams) : bitmapDrawable;
            }
            if (callback != null) {
                MainThreadExecutor.post(new AdvertUtilsModule(0, drawable, callback));
            }
        } else if (!TNImageImpl.isGifUrl(this.url)) {
            return;
        } else {
            ImageAttrs imageAttrs = this.imageAttrs;
            final Drawable animatedDrawable = TNImageImpl.createAnimatedDrawable(this.imageImpl, encodedImage, imageAttrs != null ? imageAttrs.loopCount : 0, callback);
            if (callback != null) {
                // A null animated drawable is reported with a GIF-specific message instead of
                // going through onFailure.
                if (animatedDrawable == null) {
                    JSONObject errorInfo = new JSONObject();
                    try {
                        errorInfo.put("errorMsg", "gif 图加载失败");
                        errorInfo.put("url", this.url);
                    } catch (JSONException ignored) {
                    }
                    MainThreadExecutor.post(new androidx.room.x_2(3, callback, errorInfo));
                } else {
                    MainThreadExecutor.post(new AdvertUtilsModule(0, animatedDrawable, callback));
                }
            }
        }
        // This is reached after both the PNG and GIF branches, once their posts are queued; the
        // PNG bitmap was fully decoded before this point.
        TNImageImpl.closeImage(encodedImage);
    }
}
