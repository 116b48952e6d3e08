package com.jd.aips.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers of the verification SDK.
 */
public class ImageUtils {

    /**
     * Re-encodes a JPEG of the given size so that it fits within maxWidth x maxHeight (the aspect
     * ratio is kept, smaller images are not enlarged) at the given JPEG quality. Gives null when the
     * data can't be decoded.
     */
    public static byte[] compressJpeg(byte[] jpeg, int width, int height, int maxWidth, int maxHeight, int quality) {
        if (jpeg == null || jpeg.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (width > 0 && height > 0 && width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
        return out.toByteArray();
    }
}
