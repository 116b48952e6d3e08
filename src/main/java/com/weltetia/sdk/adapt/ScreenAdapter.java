/*
 * Turns design-draft sizes into on-screen sizes by scaling against the app window's smallest width
 * in dp. Windows at or above 600dp scale against a 744dp baseline, and narrower ones against
 * 375dp. getScaledSize picks elder-mode, large-font-mode or plain automatic scaling from a
 * bit-flag mask and multiplies by a factor from getScaleFactor, which reads the window rect from
 * UnAndroidUtils and the modes from JdSdk's platform environment. The boolean overloads only pack
 * their arguments into that mask through getScaleType. The static appConfigChanging and
 * configOrientation fields, set through setAppConfigChanging, let getScreenOrientation answer from
 * a pending configuration instead of the current window.
 */
package com.weltetia.sdk.adapt;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.widget.TextView;

import com.jd.lib.un.utils.UnAndroidUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.utils.DPIUtil;

import display.screen.FloatUtils;
import display.screen.ScreenAdapter2;

/**
 *
 * 屏幕尺寸大小适配工具类
 * 大屏（>=600dp）：采用宽度适配策略，设计稿宽度为744dp。
 * 其他屏幕：开启时以375dp为设计稿宽度适配。
 */


public class ScreenAdapter {
    public static final int BREAK_POINT_ABOVE_COMPAT = 600;
    public static final int BASE_LINE_LARGE = 744;
    public static final int BASE_LINE_NORMAL = 375;
    public static final float LARGE_SCREEN_FONT_SCALE_FACTOR = 1.2f;
    /**
     * These equal Configuration.ORIENTATION_PORTRAIT (1) and ORIENTATION_LANDSCAPE (2), so
     * getScreenOrientation can return either kind of value interchangeably.
     */
    public static final int SCREEN_ORIENTATION_PORT = 1;
    public static final int SCREEN_ORIENTATION_LAND = 2;
    /**
     * While true, and on API 24+ outside multi-window mode, getScreenOrientation trusts
     * configOrientation over the window shape.
     */
    public static boolean appConfigChanging = false;
    /**
     * Holds a Configuration.ORIENTATION_* value; getScreenOrientation returns it only when it is
     * portrait or landscape.
     */
    public static int configOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 不做任何缩放
     */
    public static final int FLAG_SIZE_COMPAT_NONE = 0x00;
    /**
     * 根据屏幕宽度按比例缩放
     */
    public static final int FLAG_SIZE_COMPAT_AUTO = 1 << 0;

    /**
     * 大字版模式下按大字版字号缩放
     */
    public static final int FLAG_SIZE_COMPAT_ELDER = 1 << 1;

    /**
     * 大尺寸模式下按大尺寸字号缩放
     */
    public static final int FLAG_SIZE_COMPAT_LARGE_SIZE = 1 << 2;


    /**
     * 基于FLAG_SIZE_COMPAT_AUTO的状态下使用
     * 大屏下在缩放比例基础上额外乘以LARGE_SCREEN_FONT_SCALE_FACTOR
     */
    public static final int FLAG_SIZE_COMPAT_EXTRA_AUTO_MULTIPLY_FIXED_FACTOR = 1 << 3;
    /**
     * 基于FLAG_SIZE_COMPAT_AUTO的状态下使用
     * 大字版或大尺寸模式下仍按屏幕宽度缩放
     */
    public static final int FLAG_SIZE_COMPAT_EXTRA_AUTO_SUPPORT_ELDER_OR_LARGE = 1 << 4;

    /**
     * 基于FLAG_SIZE_COMPAT_AUTO的状态下使用，小屏下也按屏幕宽度缩放
     */
    public static final int FLAG_SIZE_COMPAT_EXTRA_AUTO_SUPPORT_PHONE = 1 << 5;
    /**
     * 基于FLAG_SIZE_COMPAT_AUTO的状态下使用，未开启大屏适配时也强制按屏幕宽度缩放，
     * 并包含FLAG_SIZE_COMPAT_EXTRA_AUTO_SUPPORT_PHONE的效果
     */
    public static final int FLAG_SIZE_COMPAT_EXTRA_AUTO_FORCE_SUPPORT_PHONE = 1 << 6;



    /**
     * Lacks both phone flags, so for windows under 600dp the plain auto branch of getScaleFactor
     * yields 1, while elder or large-font sizes can still scale through ELDER_OR_LARGE.
     */
    public static final int FLAG_SIZE_COMPAT_ALL = FLAG_SIZE_COMPAT_AUTO | FLAG_SIZE_COMPAT_LARGE_SIZE |
            FLAG_SIZE_COMPAT_ELDER | FLAG_SIZE_COMPAT_EXTRA_AUTO_MULTIPLY_FIXED_FACTOR |
            FLAG_SIZE_COMPAT_EXTRA_AUTO_SUPPORT_ELDER_OR_LARGE;

    /**
     * ALL plus SUPPORT_PHONE, so narrow windows also scale against 375dp, but only while
     * ScreenAdapter2.isLargeScreenCompat is true; only FORCE_SUPPORT_PHONE skips that check.
     */
    public static final int FLAG_SIZE_COMPAT_ALL_WITH_PHONE = FLAG_SIZE_COMPAT_AUTO | FLAG_SIZE_COMPAT_LARGE_SIZE |
            FLAG_SIZE_COMPAT_ELDER | FLAG_SIZE_COMPAT_EXTRA_AUTO_MULTIPLY_FIXED_FACTOR |
            FLAG_SIZE_COMPAT_EXTRA_AUTO_SUPPORT_ELDER_OR_LARGE |
            FLAG_SIZE_COMPAT_EXTRA_AUTO_SUPPORT_PHONE;


    /**
     * 根据设计图尺寸计算出屏幕适配后的尺寸
     *
     * @param activity   当前activity
     * @param size       设计图的尺寸
     * @param scaledAttr 适配属性标记 {@link #FLAG_SIZE_COMPAT_AUTO} {@link #FLAG_SIZE_COMPAT_ELDER} {@link #FLAG_SIZE_COMPAT_LARGE_SIZE}
     * @return 适配后的尺寸
     */
    public static float getScaledSize(Activity activity, float size, int scaledAttr) {
        // A null activity, a zero size or a missing platform environment returns the input
        // untouched; the environment is checked here because getScaleFactor reads it without
        // checking.
        if (activity == null || size == 0 || JdSdk.getInstance().getPlatformEnv() == null) {
            return size;
        }

        // Only the first matching branch runs: elder mode beats large-font mode, which beats plain
        // auto. A mask with none of the three still passes size through FloatUtils.round2.
        if ((scaledAttr & FLAG_SIZE_COMPAT_ELDER) > 0 && JdSdk.getInstance().getPlatformEnv().isElderModel()) {
            // 大字版，且需要适配该属性标
            float factor = getScaleFactor(activity, scaledAttr);
            // The mode-specific size from the platform environment is multiplied by the window
            // factor, which stays 1 unless AUTO and ELDER_OR_LARGE are both set.
            size = JdSdk.getInstance().getPlatformEnv().getElderFontSize(size) * factor;
        } else if ((scaledAttr & FLAG_SIZE_COMPAT_LARGE_SIZE) > 0 && JdSdk.getInstance().getPlatformEnv().isLargeFontMode()) {
            // 大尺寸模式，且需要适配该属性标
            float factor = getScaleFactor(activity, scaledAttr);
            size = JdSdk.getInstance().getPlatformEnv().getLargeFontSize(activity, size) * factor;
        } else if ((scaledAttr & FLAG_SIZE_COMPAT_AUTO) > 0) {
            // 需要自动适配
            size = size * getScaleFactor(activity, scaledAttr);
        }

        return FloatUtils.round2(size);
    }

    public static float getScaleFactor(Activity activity, int scaledAttr) {
        // FORCE_SUPPORT_PHONE bypasses the global large-screen switch and also counts as
        // SUPPORT_PHONE below.
        boolean extraAutoFactor = (scaledAttr & FLAG_SIZE_COMPAT_EXTRA_AUTO_FORCE_SUPPORT_PHONE) > 0;
        if (!extraAutoFactor && !ScreenAdapter2.isLargeScreenCompat()) {
            return 1;
        }

        Rect windowRect = UnAndroidUtils.getAppWindowRect(activity);
        if (windowRect == null) return 1;
        int appShortEdge = windowRect.width();
        int appLongEdge = windowRect.height();
        if (appShortEdge <= 0 || appLongEdge <= 0) return 1;

        Resources res = activity.getResources();
        // This is the smaller window edge in dp plus 0.5. For example, a 1080x2400 window at
        // density 2.75 gives 1080/2.75+0.5 ≈ 393.2dp, which is below the 600 break point, so
        // baseline 375 applies.
        float appSmallestWidth = Math.min(appShortEdge, appLongEdge) / res.getDisplayMetrics().density + 0.5f;

        final boolean isElderModel = JdSdk.getInstance().getPlatformEnv().isElderModel();
        final boolean isLargeModel = JdSdk.getInstance().getPlatformEnv().isLargeFontMode();

        final boolean supportElder = (scaledAttr & FLAG_SIZE_COMPAT_ELDER) > 0;
        final boolean supportLarge = (scaledAttr & FLAG_SIZE_COMPAT_LARGE_SIZE) > 0;
        final boolean supportAuto = (scaledAttr & FLAG_SIZE_COMPAT_AUTO) > 0;
        final boolean supportAutoMultiplyFixed = (scaledAttr & FLAG_SIZE_COMPAT_EXTRA_AUTO_MULTIPLY_FIXED_FACTOR) > 0;
        final boolean supportExtraElderOrLarge = (scaledAttr & FLAG_SIZE_COMPAT_EXTRA_AUTO_SUPPORT_ELDER_OR_LARGE) > 0;
        final boolean supportExtraPhone = (scaledAttr & FLAG_SIZE_COMPAT_EXTRA_AUTO_SUPPORT_PHONE) > 0 || extraAutoFactor;

        final boolean isAboveBreakPoint = appSmallestWidth >= BREAK_POINT_ABOVE_COMPAT;
        // The 1.2 multiplier applies only above the break point with both AUTO and MULTIPLY_FIXED
        // set. For example, a 1600x2560 window at density 2 gives 800.5dp, and 800.5/744*1.2 ≈
        // 1.29 before round2.
        float extraAutoFactor8 = (isAboveBreakPoint && supportAuto && supportAutoMultiplyFixed) ? LARGE_SCREEN_FONT_SCALE_FACTOR : 1.f;
        int baseLine = isAboveBreakPoint ? BASE_LINE_LARGE : BASE_LINE_NORMAL;

        // 大字版
        if ((isElderModel && supportElder) ||
                // 大尺寸模式
                (isLargeModel && supportLarge)) {
            // In elder or large-font mode, width scaling needs both AUTO and ELDER_OR_LARGE, and
            // it applies at any width; otherwise the factor is 1, so the mode-specific size is
            // used as is.
            return supportAuto && supportExtraElderOrLarge ? FloatUtils.round2(appSmallestWidth / baseLine * extraAutoFactor8) : 1f;
        } else if (supportAuto && (isAboveBreakPoint || supportExtraPhone)) {
            return FloatUtils.round2(appSmallestWidth / baseLine * extraAutoFactor8);
        }
        return 1f;
    }

    /**
     * Flag-free variant: wide windows scale against 744dp, and narrow ones against 375dp only when
     * ScreenAdapter2.isLargeScreenCompatV2 also holds; the 1.2 multiplier never applies.
     */
    public static float getScaleFactor(Activity activity){
        if (!ScreenAdapter2.isLargeScreenCompat()) {
            return 1;
        }

        Rect windowRect = UnAndroidUtils.getAppWindowRect(activity);
        if (windowRect == null) return 1;
        int appShortEdge = windowRect.width();
        int appLongEdge = windowRect.height();
        if (appShortEdge <= 0 || appLongEdge <= 0) return 1;

        Resources res = activity.getResources();
        float appSmallestWidth = Math.min(appShortEdge, appLongEdge) / res.getDisplayMetrics().density + 0.5f;
        if(appSmallestWidth>=BREAK_POINT_ABOVE_COMPAT){
            return FloatUtils.round2(appSmallestWidth / BASE_LINE_LARGE);
        }

        if (!ScreenAdapter2.isLargeScreenCompatV2()) {
            return 1;
        }
        return FloatUtils.round2(appSmallestWidth / BASE_LINE_NORMAL);
    }

    /**
     * 根据设计图尺寸计算出屏幕适配后的尺寸
     *
     * @param activity       当前activity
     * @param size           设计图的尺寸
     * @param isElder        结果是否需要兼容大字版
     * @param isLargeSize    结果是否需要兼容大尺寸模式
     * @param isAuto         是否需要兼容基础适配模式
     * @param fixedWidthSize 大屏下是否额外乘以固定放大系数
     * @param isServerControl 大字版或大尺寸模式下是否仍按屏幕宽度缩放
     * @param isExtraAuto    小屏下是否也按屏幕宽度缩放
     * @return 适配后的尺寸
     */
    public static float getScaledSize(Activity activity, float size, boolean isElder, boolean isLargeSize, boolean isAuto, boolean fixedWidthSize, boolean isServerControl, boolean isExtraAuto) {
        // The boolean overloads never set FORCE_SUPPORT_PHONE, so they always honour the global
        // large-screen switch.
        return getScaledSize(activity, size, getScaleType(isElder, isLargeSize, isAuto, fixedWidthSize, isServerControl, isExtraAuto, false));
    }

    public static float getScaleFactor(Activity activity, boolean isElder, boolean isLargeSize, boolean isAuto, boolean fixedWidthSize, boolean isServerControl, boolean isExtraAuto) {
        return getScaleFactor(activity, getScaleType(isElder, isLargeSize, isAuto, fixedWidthSize, isServerControl, isExtraAuto, false));
    }

    /**
     * The cast truncates toward zero after scaling, so a design value of 10 at factor 1.07 gives
     * 10, not 10.7.
     */
    public static int getDpByDesignValue(Activity activity, float size){
        return (int) (size * getScaleFactor(activity));
    }

    @Deprecated
    public static int getDpByDesignValueForFont(Activity activity, float size){
        return (int) (size * getScaleFactorForFont(activity));
    }

    public static int getPxByDesignValue(Activity activity, float size) {
        // The dp value is already truncated before conversion, so the pixel result carries that
        // loss.
        return DPIUtil.dip2px(activity, getDpByDesignValue(activity, size));
    }

    @Deprecated
    public static int getPxByDesignValueForFont(Activity activity, float size) {
        return DPIUtil.dip2px(activity, getDpByDesignValueForFont(activity, size));
    }

    @Deprecated
    public static float getScaleFactorForFont(Activity activity){
        if (!ScreenAdapter2.isLargeScreenCompat()) {
            return 1;
        }

        Rect windowRect = UnAndroidUtils.getAppWindowRect(activity);
        if (windowRect == null) return 1;
        int appShortEdge = windowRect.width();
        int appLongEdge = windowRect.height();
        if (appShortEdge <= 0 || appLongEdge <= 0) return 1;

        Resources res = activity.getResources();
        float appSmallestWidth = Math.min(appShortEdge, appLongEdge) / res.getDisplayMetrics().density + 0.5f;
        if(appSmallestWidth>=BREAK_POINT_ABOVE_COMPAT){
            return FloatUtils.round2(appSmallestWidth / BASE_LINE_LARGE * LARGE_SCREEN_FONT_SCALE_FACTOR);
        }

        if (!ScreenAdapter2.isLargeScreenCompatV2()) {
            return 1;
        }
        return FloatUtils.round2(appSmallestWidth / BASE_LINE_NORMAL);
    }

    /**
     * Once the smallest width reaches minBreakPoint, this returns a fixed 1.2 rather than a width
     * ratio; a zero or negative minBreakPoint always yields 1.
     */
    public static float getScaleFactorForFontV2(Activity activity, int minBreakPoint) {
        if (minBreakPoint <= 0) {
            return 1;
        }
        if (!ScreenAdapter2.isLargeScreenCompat()) {
            return 1;
        }

        Rect windowRect = UnAndroidUtils.getAppWindowRect(activity);
        if (windowRect == null) return 1;
        int appShortEdge = windowRect.width();
        int appLongEdge = windowRect.height();
        if (appShortEdge <= 0 || appLongEdge <= 0) return 1;

        Resources res = activity.getResources();
        float appSmallestWidth = Math.min(appShortEdge, appLongEdge) / res.getDisplayMetrics().density + 0.5f;
        if (appSmallestWidth >= minBreakPoint) {
            return LARGE_SCREEN_FONT_SCALE_FACTOR;
        }
        return 1;
    }

    /**
     * Each boolean sets its own bit, so the mask records any combination, e.g. isElder and isAuto
     * alone give 2|1 = 3.
     */
    public static int getScaleType(boolean isElder, boolean isLargeSize, boolean isAuto, boolean fixedWidthSize, boolean isServerControl, boolean isExtraAuto, boolean forceEnablePhone) {
        int scaleType = FLAG_SIZE_COMPAT_NONE;
        if (isElder) {
            scaleType |= FLAG_SIZE_COMPAT_ELDER;
        }
        if (isLargeSize) {
            scaleType |= FLAG_SIZE_COMPAT_LARGE_SIZE;
        }
        if (isAuto) {
            scaleType |= FLAG_SIZE_COMPAT_AUTO;
        }
        if (fixedWidthSize) {
            scaleType |= FLAG_SIZE_COMPAT_EXTRA_AUTO_MULTIPLY_FIXED_FACTOR;
        }
        if (isServerControl) {
            scaleType |= FLAG_SIZE_COMPAT_EXTRA_AUTO_SUPPORT_ELDER_OR_LARGE;
        }
        if (isExtraAuto) {
            scaleType |= FLAG_SIZE_COMPAT_EXTRA_AUTO_SUPPORT_PHONE;
        }
        if(forceEnablePhone){
            scaleType |= FLAG_SIZE_COMPAT_EXTRA_AUTO_FORCE_SUPPORT_PHONE;
        }
        return scaleType;
    }

    public static int getScreenOrientation(Activity activity) {
        // The API 24 check guards isInMultiWindowMode, which needs that level. The recorded
        // orientation can be returned directly because it equals SCREEN_ORIENTATION_PORT or LAND.
        if (ScreenAdapter.appConfigChanging && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (activity != null && !activity.isInMultiWindowMode() &&
                    (ScreenAdapter.configOrientation == Configuration.ORIENTATION_PORTRAIT
                            || ScreenAdapter.configOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
                return ScreenAdapter.configOrientation;
            }
        }

        if (activity != null) {
            // Otherwise the window shape decides: only strictly wider than tall counts as
            // landscape, so a square window, a null activity or a null rect gives portrait.
            Rect windowRect = UnAndroidUtils.getAppWindowRect(activity);
            if (windowRect != null && windowRect.width() > windowRect.height()) {
                return SCREEN_ORIENTATION_LAND;
            }
        }

        return SCREEN_ORIENTATION_PORT;
    }

    /**
     * UI缩放模式，缩放比例大于1时为放大，否则为不缩放
     *
     * {@link #UI_SCALE_MODE_NONE} {@link #UI_SCALE_MODE_INCREMENT}
     * {@link #UI_SCALE_MODE_DECREMENT}
     */
    public static final int UI_SCALE_MODE_NONE = 1;
    public static final int UI_SCALE_MODE_DECREMENT = 2;
    public static final int UI_SCALE_MODE_INCREMENT = 4;
    /**
     * Returns INCREMENT only when the flag-free factor exceeds 1, so any window where that factor
     * is exactly 1 reports NONE.
     */
    public static int getUIScaleMode(Activity activity) {
        int scaleMode = UI_SCALE_MODE_NONE;

        if(ScreenAdapter.getScaleFactor(activity) > 1f){
            scaleMode = UI_SCALE_MODE_INCREMENT;
        }

        return scaleMode;
    }

    /**
     * 判断是否为大屏尺寸（>=744dp）
     */
    public static boolean isLargeScreen(Activity activity) {
        // The 744dp baseline serves as the threshold here, not the 600dp break point, and the
        // width comes from DPIUtil.getAppWidth without taking the smaller edge; any exception
        // yields false.
        if (activity != null) {
            try {
                Resources res = activity.getResources();
                int appShortEdge = DPIUtil.getAppWidth(activity);
                float appSmallestWidth = appShortEdge / res.getDisplayMetrics().density + 0.5f;

                if (appSmallestWidth >= BASE_LINE_LARGE) {
                    return true;
                }
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    public static void setAppConfigChanging(boolean appConfigChanging, int configOrientation) {
        // Stores both values that getScreenOrientation consults; they stay in effect until this is
        // called again.
        ScreenAdapter.appConfigChanging = appConfigChanging;
        ScreenAdapter.configOrientation = configOrientation;
    }

    public static void setTextSize(Activity act, TextView tv, float size, int scaledAttr) {
        if(tv == null || act == null)return;
        // A null view or activity is ignored. The single-argument setTextSize treats the scaled
        // value as sp.
        tv.setTextSize(ScreenAdapter.getScaledSize(act, size, scaledAttr));
    }
}
