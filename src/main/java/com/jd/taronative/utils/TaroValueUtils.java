package com.jd.taronative.utils;

import android.text.TextPaint;

import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.taronative.api.TNValue;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.base.TNContext;

/**
 * Value helpers of the template SDK: image loaders by url, colors, gradients, template files and the
 * conversion between script values and Java values. The work is done by EncodedLoadCallback, the
 * class of this package that holds these helpers under its build name; this is the name the SDK's
 * callers use.
 */
public final class TaroValueUtils {

    private TaroValueUtils() {
    }

    /** The host's image loader for url, or null before the SDK is set up. */
    public static ITNImageLoader getImageLoader(String url) {
        return EncodedLoadCallback.getImageLoader2(url);
    }

    public static ITNImageLoader getImageLoader2(String url) {
        return EncodedLoadCallback.getImageLoader2(url);
    }

    public static int parseColorOrDefault(TNContext context, String color) {
        return EncodedLoadCallback.parseColorOrDefault(context, color);
    }

    public static String normalizeHexColor(String color) {
        return EncodedLoadCallback.normalizeHexColor(color);
    }

    public static int parseTextColor(String color) {
        return EncodedLoadCallback.parseTextColor(color);
    }

    public static byte[] readFileBytes(String path, String fileName) {
        return EncodedLoadCallback.readFileBytes(path, fileName);
    }

    public static void applyGradient(int width, int height, boolean stretch, BaseViewStyles styles, TextPaint paint,
                                     TNContext context) {
        EncodedLoadCallback.applyGradient(width, height, stretch, styles, paint, context);
    }

    public static Object toJavaValue(TNContext context, TNValue value) {
        return EncodedLoadCallback.toJavaValue(context, value);
    }

    public static Object[] toJavaValues(TNContext context, TNValue... values) {
        return EncodedLoadCallback.toJavaValues(context, values);
    }

    public static TNValue toTNValue(Object value, TNContext context) {
        return EncodedLoadCallback.toTNValue(value, context);
    }
}
