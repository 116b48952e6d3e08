package com.jd.lib.productdetail.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.weltetia.common.BaseActivity;
import com.weltetia.common.DpiUtil;

/** Screen sizes of the product page: floor width, big-screen layers and font-scaled sizes. */
public class PdScreenUtils {

    /** From this window width (dp) on, layers are laid out for a big screen. */
    static final int BIG_SCREEN_MIN_WIDTH_DP = 600;
    /** Width (dp) of a layer dialog on a big screen. */
    static final int BIG_SCREEN_DIALOG_WIDTH_DP = 600;

    private PdScreenUtils() {
    }

    /** Width (px) a floor of the page takes: the activity's window width. */
    public static int getFloorWidth(Activity activity) {
        return DpiUtil.getAppWidth(activity);
    }

    /** True when the activity's window is wide enough for big-screen layers. */
    public static boolean dialogBigScreenMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        return DpiUtil.px2dip(activity, DpiUtil.getAppWidth(activity)) >= BIG_SCREEN_MIN_WIDTH_DP;
    }

    /**
     * Sizes a layer dialog for the activity: the full width, or a fixed centred width on a big
     * screen.
     */
    public static void setDialogParams(Dialog dialog, Activity activity) {
        if (dialog == null || activity == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialogBigScreenMode(activity)
                ? DpiUtil.dip2px(activity, BIG_SCREEN_DIALOG_WIDTH_DP)
                : WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /** A size given in sp, in px: it follows the user's font scale. */
    public static int getPxScaledSizeForFont(BaseActivity activity, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                activity.getResources().getDisplayMetrics());
    }
}
