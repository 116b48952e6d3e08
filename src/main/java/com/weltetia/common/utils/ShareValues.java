package com.weltetia.common.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Display state and switches the share panel lays itself out by. */
public class ShareValues {
    /** Channel badges of the new WeChat share UI (code / applet / link). */
    public static boolean isNewWeiXinShareUI = false;
    /** Drop channels whose content plus appended URL query would be too long. */
    public static boolean newAddUrlQuerySwitch = false;

    private static final float STANDARD_RATIO = 16f / 9f;

    public static boolean isLandscapeMode() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static float aspectRatio() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int lo = Math.min(dm.widthPixels, dm.heightPixels);
        int hi = Math.max(dm.widthPixels, dm.heightPixels);
        return lo > 0 ? (float) hi / lo : STANDARD_RATIO;
    }

    /** A tall ("full screen") phone: longer side over shorter side above 1.9. */
    public static boolean isIsFullScreenPhone1700() {
        return aspectRatio() > 1.9f;
    }

    /** Scale of vertical offsets on a tall phone relative to a 16:9 screen (at most 1). */
    public static float getFullScreenModeScaleValue() {
        return Math.min(1f, STANDARD_RATIO / aspectRatio());
    }
}
