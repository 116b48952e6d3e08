package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The native pages' icon bitmaps kept in memory by url, within an eighth of the heap (least recently used go first). */
public final class BitmapCache {
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private BitmapCache() {
    }

    public static void putBitmapToMemory(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            CACHE.put(url, bitmap);
        }
    }

    public static Bitmap getBitmapFromMemory(String url) {
        return url == null ? null : CACHE.get(url);
    }
}
