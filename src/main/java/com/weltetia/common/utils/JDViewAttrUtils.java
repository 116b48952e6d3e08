/*
 * Converts view attribute inputs (colour keys, design token names, hex colour strings, size flags
 * and numeric strings) into Android values, and applies some of them to views and drawables.
 * Colour lookup tries a "_dark" variant of the key in dark mode and falls back to the plain key.
 * setJDDialogBackgroundColor puts a config string ahead of that lookup and a default resource
 * after it. Hex strings are checked by isValidColor before parseColor widens short forms for
 * Color.parseColor. Most methods catch exceptions, log them under TAG when UnLog.E is set, and
 * return null, -1 or a default instead of throwing.
 */
package com.weltetia.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.weltetia.common.UnLog;
import com.weltetia.common.exception.UnWidgetException;

import app.stats.MtaReporter;
import app.stats.WidgetType;

import java.util.regex.Pattern;

/**
 * 视图属性转换工具类
 */
public class JDViewAttrUtils {
    /**
     * Log tag shared by every catch block in this class.
     */
    private static final String TAG = "JDViewAttrUtils";

    // 中文字符匹配的正则表达式
    private static final Pattern CHINESE_CHAR_PATTERN = Pattern.compile("[\u4e00-\u9fa5]");
    /**
     * Factor applied by getScaleSize, e.g. 14 becomes 16.8 (14 × 1.2).
     */
    public static final float TEXT_SIZE_SCALE = 1.2f;

    /**
     * Private because every member is static and the class is never instantiated.
     */
    private JDViewAttrUtils() {
    }

    /**
     * 判断字符串是否包含中文字符
     *
     * @param str 待检查的字符串
     * @return 如果包含中文字符返回true, 否则返回false
     */
    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        // find() rather than matches(), so one CJK unified ideograph anywhere is enough: "abc中"
        // returns true, while "" and pure ASCII return false.
        return CHINESE_CHAR_PATTERN.matcher(str).find();
    }


    /**
     * 获取颜色值
     *
     * @param colorKey       颜色key
     * @param isDarkModeFlag 是否是暗黑模式
     * @return 返回颜色值, 对应的是R.color的资源id 转换，或者返回已注册的同名color类
     */
    public static int getColorValue(String colorKey, boolean isDarkModeFlag) {
        // -1 is the "no colour" marker that setJDDialogBackgroundColor tests for, so null or empty
        // keys return it at once.
        if (TextUtils.isEmpty(colorKey)) {
            return -1;
        }
        try {
            // In dark mode the key is first turned into its "_dark" form, e.g. "bg_main" looks up
            // "bg_main_dark". If that lookup gives -1 or throws, control falls through to the
            // plain key below.
            if (isDarkModeFlag) {
                String darkModeKey = getAdaptiveDarkKey(colorKey);
                // The dark lookup is attempted only when the map reports the plain key; otherwise
                // the plain lookup runs directly.
                if (YyhValueMap.containsColor(colorKey)) {
                    int darkColor = YyhValueMap.getColorResId(darkModeKey);
                    if (darkColor != -1) {
                        return darkColor;
                    }
                }
            }

        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e(TAG, "getColorValue: ", e);
            }
        }
        // Reached in light mode, on a dark miss or after an exception. It can still return -1 when
        // the key is unknown.
        return YyhValueMap.getColorResId(colorKey);
    }

    /**
     * 根据资源获取Drawable
     */
    public static Drawable getDrawableFromRes(Context context, int drawableRes) {
        // A null context returns null. A bad resource id is caught below and also gives null.
        if (context == null) {
            return null;
        }
        Drawable drawable;
        try {
            drawable = ContextCompat.getDrawable(context, drawableRes);
        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e(TAG, "getDrawableFromRes: ", e);
            }
            drawable = null;
        }
        return drawable;
    }

    /**
     * Maps design token names to fixed numbers: radius tokens give 0 to 8 and font tokens 10 to
     * 24, with no unit applied here. Names are matched exactly and are case-sensitive. Unknown,
     * null or empty names return -1, so -1 never stands for a real token; note that radius_xxs is
     * 0, not -1.
     */
    public static float getTokenValue(String tokenKey) {
        if (TextUtils.isEmpty(tokenKey)) {
            return -1f;
        }
        switch (tokenKey) {
            case "radius_xs":
                return 2.0f;
            case "radius_s":
                return 4.0f;
            case "radius_base":
                return 6.0f;
            case "radius_l":
                return 8.0f;
            case "radius_xxs":
                return 0.0f;
            case "font_size_xxs":
                return 10.0f;
            case "font_size_s":
                return 12.0f;
            case "font_size_base":
                return 14.0f;
            case "font_size_l":
                return 15.0f;
            case "font_size_xl":
                return 18.0f;
            case "font_size_xxl":
                return 24.0f;
        }
        return -1f;
    }

    /**
     * Appends "_dark" only when it is missing, so the step is idempotent: both "a" and "a_dark"
     * give "a_dark".
     */
    private static String getAdaptiveDarkKey(String colorKey) {
        if (colorKey == null) {
            return null;
        }
        final String darkSuffix = "_dark";
        if (colorKey.endsWith(darkSuffix)) {
            return colorKey;
        }
        return colorKey + darkSuffix;

    }

    /**
     * 设置JD对话框的背景颜色。
     * 使用colorKey来获取背景颜色值，如果 colorKey有误，或者找不到对应的颜色，则使用ColorRes的值。
     * 如果都没有，使用defaultColorRes
     * <pre>
     * 关键逻辑:
     *      1. mobileConfig > 2. 项目中的dark/light色值 > 3. defaultColorRes - 缺省值
     *</pre>
     *
     * @param colorKey        colorKey 颜色key
     * @param defaultColorRes 默认的背景颜色R值
     * @param isDarkModeFlag  是否是夜间模式
     * @param view            要设置背景颜色的View
     */
    public static void setJDDialogBackgroundColor(View view, String colorKey, int defaultColorRes, boolean isDarkModeFlag) {
        if (view == null) {
            return;
        }

        try {
            // Both the config value and the resource id are fetched before either is chosen. The
            // config string wins only if isValidColor accepts it, so "red" or "#12345" falls
            // through to the resource id.
            String colorConfig = ConfigValueManager.getInstance().getValue("color", colorKey, isDarkModeFlag);
            int colorValue = getColorValue(colorKey, isDarkModeFlag);
            if (isValidColor(colorConfig)) {
                // 设置为config 后台色值
                view.setBackgroundColor(parseColor(colorConfig));
            } else if (colorValue != -1) {
                // colorValue is a resource id here, which is why setBackgroundResource is used
                // rather than setBackgroundColor.
                view.setBackgroundResource(colorValue);
            } else {
                // 设置为默认色值
                view.setBackgroundResource(defaultColorRes);
            }
        } catch (Exception e) {
            // Any exception, e.g. from the config manager, leaves the view's background unchanged.
            if (UnLog.E) {
                UnLog.e(TAG, "setJDDialogBackgroundColor: ", e);
            }
        }

    }

    /**
     * Parses a colour string that passed {@link #isValidColor}, with the short 3- and 4-digit forms
     * expanded first, as {@link Color#parseColor} accepts only the 6- and 8-digit ones.
     */
    public static int parseColor(String color) {
        // Input must be validated first: null throws NullPointerException in expandShortHexColor,
        // and malformed strings make Color.parseColor throw IllegalArgumentException.
        return Color.parseColor(expandShortHexColor(color));
    }

    /**
     * 将 3、4 位十六进制颜色展开为 6、8 位，其他格式原样返回
     */
    private static String expandShortHexColor(String color) {
        // Only lengths 4 and 5 ("#RGB", "#ARGB") are expanded. The loop starts at 1 to skip the
        // '#'.
        if (color.length() != 4 && color.length() != 5) {
            return color;
        }
        StringBuilder sb = new StringBuilder("#");
        for (int i = 1; i < color.length(); i++) {
            char c = color.charAt(i);
            // Each digit is doubled: "#f0a" becomes "#ff00aa" and "#8f0a" becomes "#88ff00aa".
            sb.append(c).append(c);
        }
        return sb.toString();
    }

    private static boolean isValidHexColor(String color) {
        // 支持 3、4、6、8 位十六进制格式
        final String regex = "^#([0-9A-Fa-f]{3}|[0-9A-Fa-f]{4}|[0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})$";
        // Anchored whole-string match: a trailing space, or 5 or 7 digits, fails.
        return color.matches(regex);
    }

    /**
     * 校验颜色值是否合法
     *
     * @param color 颜色值，目前只支持16机制以"#"开头的颜色值
     */
    public static boolean isValidColor(String color) {
        // True only for '#' followed by exactly 3, 4, 6 or 8 hex digits. Colour names such as
        // "red" return false here, even though Color.parseColor itself accepts some names.
        try {
            if (TextUtils.isEmpty(color)) {
                return false;
            }

            if (color.startsWith("#")) {
                return isValidHexColor(color);
            }
        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e(TAG, "isValidColor: ", e);
            }
        }
        return false;
    }

    /**
     * 按比例缩放尺寸
     *
     * @param needScale 是否需要缩放
     */
    public static float getScaleSize(float dp, boolean needScale) {
        if (needScale) {
            return dp * TEXT_SIZE_SCALE;
        } else {
            return dp;
        }
    }

    /**
     * 把配置的颜色转换成Drawable
     */
    public static Drawable convertColorResToDrawable(Context context, int colorRes) {
        // Zero and negative ids, including the -1 that getColorValue returns on a miss, give null.
        if(context == null || colorRes <= 0){
            return null;
        }
        Drawable drawable = null;
        try {
            //把color转成drawable
            int color = context.getResources().getColor(colorRes);
            // A square-cornered rectangle filled with the colour; applyCornerRadius can round it
            // later.
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(color);
            drawable = gd;
        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e(TAG, "convertColorResToDrawable: ", e);
            }
        }
        return drawable;
    }

    /**
     * Sets the corner radius in px on a GradientDrawable, or on the GradientDrawable children of a
     * StateListDrawable. The drawable is mutated first, so the radius does not reach other users of
     * the same resource. Reading a state list's children needs API 29 or higher, so below Q a state
     * list keeps the corners from its resource. Other drawables are left as they are.
     */
    public static void applyCornerRadius(Drawable background, float radius) {
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setCornerRadius(radius);
        } else if (background instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) background.mutate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (int i = 0; i < stateListDrawable.getStateCount(); i++) {
                    Drawable stateDrawable = stateListDrawable.getStateDrawable(i);
                    // Children that are not GradientDrawable keep their own corners.
                    if (stateDrawable instanceof GradientDrawable) {
                        ((GradientDrawable) stateDrawable).setCornerRadius(radius);
                    }
                }
            }
        }
    }

    /**
     * 安全解析浮点数
     *
     * @param value         要解析的字符串值
     * @param defaultValue  解析失败时使用的默认值
     * @param widgetType    组件类型，用于异常报告
     * @return 解析后的浮点数值，解析失败时返回默认值
     */
    public static float parseFloatSafely(String value,float defaultValue,WidgetType widgetType) {
        // Null or empty input returns the default without a report; only strings that fail to
        // parse are reported.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // trim() lets " 12.5 " parse as 12.5. "12px" throws NumberFormatException, which is
            // reported with widgetType before the default is returned.
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            // 上报异常
            MtaReporter.reportWidgetException(new UnWidgetException(widgetType, e.getMessage(), e));
            return defaultValue;
        }
    }
}
