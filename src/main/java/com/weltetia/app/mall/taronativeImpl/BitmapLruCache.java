/*
 * Caches bitmaps by string key and sizes each entry in kilobytes of pixel data.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        // Integer division rounds down, so a 1,500-byte bitmap counts as 1 and one under 1,024
        // bytes counts as 0.
        return value.getByteCount() / 1024;
    }
}
