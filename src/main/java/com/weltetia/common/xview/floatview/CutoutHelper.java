/*
 * Sets the short-edges cutout mode on the given params in place; it takes effect only once the
 * caller passes those params to addView or updateViewLayout.
 */
package com.weltetia.common.xview.floatview;

import android.view.WindowManager;

/**
 * 刘海屏适配：让 Window 内容延伸到刘海区域的短边方向
 */
public final class CutoutHelper {

    /**
     * @param lp 悬浮窗的 LayoutParams
     */
    public static void enableShortEdgeCutout(WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
