package com.jd.lib.productdetail.core.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import display.screen.ScreenAdapter2;

/**
 * Scaling of the product page on pads: with large-screen compat on and a screen at least 600dp
 * wide on its short side, sizes are scaled from the 375dp design width.
 */
public class PDPadUtils {

    /** The width (dp) the page is designed for. */
    static final float DESIGN_WIDTH_DP = 375f;
    /** The shortest screen side (dp) from which a device counts as a pad. */
    static final int PAD_MIN_SMALLEST_WIDTH_DP = 600;

    private PDPadUtils() {
    }

    /** True when the page scales its sizes for a pad. */
    public static boolean isAdaptiveScale() {
        return ScreenAdapter2.isLargeScreenCompat()
                && Resources.getSystem().getConfiguration().smallestScreenWidthDp >= PAD_MIN_SMALLEST_WIDTH_DP;
    }

    /** The factor sizes are scaled by; 1 when the page does not scale. */
    public static float getScaleFactor() {
        if (!isAdaptiveScale()) {
            return 1f;
        }
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp / DESIGN_WIDTH_DP;
    }

    /** A design size scaled by the factor. */
    public static int getValueByFactor(int value) {
        return Math.round(value * getScaleFactor());
    }
}
