/*
 * Caches the Bitmap from an image request in TNImageLoaderFactory's memory cache under its URL,
 * then reports it to the PreloadImageCallback; failure and cancellation both report failure.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;

import com.jd.mobile.image.ImageRequestListener;

/**
 * Bitmap类型图片加载监听
 */
public final class BitmapImageListener implements ImageRequestListener {
    
    public final String url;
    public final PreloadImageCallback callback;
    
    public BitmapImageListener(String url, PreloadImageCallback callback) {
        this.url = url;
        this.callback = callback;
    }
    
    @Override
    public void onSuccess(Object result) {
        Bitmap bitmap = (Bitmap) result;
        // The bitmap is cached under the request URL before the waiting requests are notified.
        TNImageLoaderFactory.putBitmapToMemory(url, bitmap);
        callback.notifySuccess(bitmap);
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
