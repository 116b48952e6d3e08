/*
 * Handles an EncodedImage load result according to the URL. For .png URLs it decodes a Bitmap,
 * caches it in memory and closes the encoded image before reporting success with the bitmap. For
 * GIF URLs it passes the still-open EncodedImage on, so animated drawables can be built from it.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.imagepipeline.image.EncodedImage;
import com.jd.mobile.image.ImageRequestListener;

/**
 * EncodedImage类型图片加载监听
 */
public final class EncodedImageListener implements ImageRequestListener {
    
    public final String url;
    public final PreloadImageCallback callback;
    
    public EncodedImageListener(String url, PreloadImageCallback callback) {
        this.url = url;
        this.callback = callback;
    }
    
    @Override
    public void onSuccess(Object result) {
        EncodedImage encodedImage = (EncodedImage) result;
        // The .png test comes first, so a URL that also satisfies isGifUrl takes the bitmap path;
        // a URL matching neither branch reports nothing.
        if (url.endsWith(".png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream());
            //缓存带有九宫信息的bitmap
            TNImageLoaderFactory.putBitmapToMemory(url, bitmap);
            // The encoded image is closed only after decoding has consumed its stream.
            TNImageImpl.closeImage(encodedImage);
            callback.notifySuccess(bitmap);
        } else if (TNImageImpl.isGifUrl(url)) {
            callback.notifySuccess(encodedImage);
        }
    }
    
    @Override
    public void onFailure(Throwable throwable) {
        callback.notifyFailure();
    }
    
    @Override
    public void onCancel() {
        callback.notifyFailure();
    }
}
