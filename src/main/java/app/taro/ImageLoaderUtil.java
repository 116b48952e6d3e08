/*
 * Image helpers for loading, decoding and prefetching with an ITNImageLoader; their bodies do
 * nothing with the loader, path, options or callback.
 */
package app.taro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.drawee.generic.RoundingParams;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.litho.beans.ImageAttrs;

public final class ImageLoaderUtil {
    public static void loadImageWithRounding(ITNImageLoader loader, String imgKey,
                                             RoundingParams attrs, ITNImageCallback callback) { }

    /**
     * Always returns null, so a caller expecting a Bitmap must check for null.
     */
    public static Bitmap decodeImage(ITNImageLoader loader, String imgPath) {
        return null;
    }

    /**
     * The given BitmapFactory.Options are never read, and the result is null.
     */
    public static Bitmap decodeImageWithOptions(ITNImageLoader loader, String imgPath,
                                                BitmapFactory.Options options) {
        return null;
    }

    public static void prefetchImage(ITNImageLoader loader, String imgKey, ImageAttrs attrs) { }
}
