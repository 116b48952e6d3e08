package com.weltetia.common.utils;

import android.graphics.Color;

/**
 * The dark-mode colors that stand for the app's light colors.
 */
public final class DeepDarkUtils {

    private DeepDarkUtils() {
    }

    /** The dark-mode background for the light gray background #F2F2F2 (bg1): #1A1A1A. */
    public static int getDarkColor_F2F2F2_bg1() {
        return Color.parseColor("#1A1A1A");
    }
}
