package com.jd.silk.view.image;

import android.util.Base64;
import android.util.LruCache;
import android.util.Pair;

/**
 * Pixel sizes of loaded images, keyed by the Base64 of the image URL, so that text and layout
 * measuring can size an image before it is loaded again. Holds at most 500 entries.
 */
public final class ImageSizeCache {
    private static final ImageSizeCache INSTANCE = new ImageSizeCache();

    public final LruCache<String, Pair<Float, Float>> cache = new LruCache<>(500);

    private ImageSizeCache() {
    }

    public static ImageSizeCache getInstance() {
        return INSTANCE;
    }

    /** Stores width and height (px) for url; an empty url or a non-positive size is ignored. */
    public void put(String url, float width, float height) {
        if (url == null || url.isEmpty() || width <= 0 || height <= 0) {
            return;
        }
        cache.put(Base64.encodeToString(url.getBytes(), Base64.DEFAULT), new Pair<>(width, height));
    }

    public void putSize(String url, float width, float height) {
        put(url, width, height);
    }

    public void record(String url, float width, float height) {
        put(url, width, height);
    }
}
