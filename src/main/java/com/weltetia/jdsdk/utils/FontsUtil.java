package com.weltetia.jdsdk.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own typefaces, picked by a font code and loaded once from the assets
 * ({@code fonts/<code>.ttf}; the second font set from {@code fonts/v2/<code>.ttf}). The low 4 bits of a code
 * give its weight: 1 regular, 2 medium, 3 bold. A code whose file is missing falls back to the system
 * typeface of that weight, so text always shows.
 */
public final class FontsUtil {
    private static final int WEIGHT_MASK = 0xF;
    private static final int WEIGHT_BOLD = 3;
    private static final int WEIGHT_MEDIUM = 2;

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontsUtil() {
    }

    public static Typeface getTypeFace(Context context, int code) {
        return load(context, "fonts/" + code + ".ttf", code);
    }

    public static Typeface getTypeFaceV2(Context context, int code) {
        return load(context, "fonts/v2/" + code + ".ttf", code);
    }

    public static void changeTextFont(TextView textView, int code) {
        if (textView != null) {
            textView.setTypeface(getTypeFace(textView.getContext(), code));
        }
    }

    /** Sets a typeface of the second font set (numbers and prices). */
    public static void changeTextLangZhengFont(TextView textView, int code) {
        if (textView != null) {
            textView.setTypeface(getTypeFaceV2(textView.getContext(), code));
        }
    }

    private static synchronized Typeface load(Context context, String asset, int code) {
        Typeface cached = CACHE.get(asset);
        if (cached != null) {
            return cached;
        }
        Typeface typeface = null;
        if (context != null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), asset);
            } catch (RuntimeException e) {
                typeface = null;
            }
        }
        if (typeface == null) {
            int weight = code & WEIGHT_MASK;
            typeface = weight == WEIGHT_BOLD ? Typeface.DEFAULT_BOLD
                    : weight == WEIGHT_MEDIUM ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.DEFAULT;
        }
        CACHE.put(asset, typeface);
        return typeface;
    }
}
