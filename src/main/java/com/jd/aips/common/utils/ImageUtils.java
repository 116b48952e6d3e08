package com.jd.aips.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;

import java.nio.ByteBuffer;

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

    /**
     * Copies a YUV_420_888 camera image into an NV21 buffer (the Y plane, then V and U bytes
     * interleaved), reading each plane with its row and pixel strides. The buffer must hold
     * width * height * 3 / 2 bytes.
     */
    public static void convertYUV_420_888toNV21(Image image, byte[] nv21) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            int rowStart = row * yRowStride;
            for (int col = 0; col < width; col++) {
                nv21[pos++] = yBuffer.get(rowStart + col * yPixelStride);
            }
        }
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < height / 2; row++) {
            int rowStart = row * uvRowStride;
            for (int col = 0; col < width / 2; col++) {
                int index = rowStart + col * uvPixelStride;
                nv21[pos++] = vBuffer.get(index);
                nv21[pos++] = uBuffer.get(index);
            }
        }
    }
}
