package com.jd.taronative.api.interfaces;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.drawee.generic.RoundingParams;
import com.jd.taronative.litho.beans.ImageAttrs;

/**
 * Loads the images of templates (network, resource or generated urls) for the views that show them.
 */
public interface ITNImageLoader {

    void loadImage(String url, ITNImageCallback callback);

    void loadImage(String url, RoundingParams roundingParams, ITNImageCallback callback);

    void loadImage(String url, RoundingParams roundingParams, ImageAttrs imageAttrs, ITNImageCallback callback);

    void preloadImage(String url, ImageAttrs imageAttrs);

    /** The decoded bitmap held in the memory cache for url, or null. */
    Bitmap getBitmapFromCache(String url);

    /** The cached image for url decoded with options (e.g. inJustDecodeBounds to read its size), or null. */
    Bitmap getImageCacheWithOptions(String url, BitmapFactory.Options options);
}
