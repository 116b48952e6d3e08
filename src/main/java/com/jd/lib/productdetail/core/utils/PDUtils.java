package com.jd.lib.productdetail.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.Toast;

import com.jd.framework.json.JDJSON;
import com.jd.lib.productdetail.core.entitys.PdShowFormat;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.pdj.libcore.address.uils.HourlyGoNumberUtil;

import java.util.List;

/**
 * Small helpers of the product detail pages: dp to px, colours, toasts, a double-tap guard and the
 * remote switches of the coupon layer.
 */
public class PDUtils {

    private static final long REPEAT_CLICK_INTERVAL = 500L;
    private static final String PRICE_SIGN = "\u00a5";

    private static long lastClickTime;

    private PDUtils() {
    }

    public static int dip2px(float dp) {
        return toPx(Resources.getSystem(), dp);
    }

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return toPx(context != null ? context.getResources() : Resources.getSystem(), dp);
    }

    public static int dip2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    private static int toPx(Resources resources, float dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    /** The colour of a "#RRGGBB" or "#AARRGGBB" text; black when it cannot be read. */
    public static int parseColor(String color) {
        return parseColor(color, "#000000");
    }

    /** The colour of {@code color}, else of {@code fallback}, else black. */
    public static int parseColor(String color, String fallback) {
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            try {
                return Color.parseColor(fallback);
            } catch (Exception ignored) {
                return Color.BLACK;
            }
        }
    }

    /** {@code dark} in dark mode, else {@code light} (colours or resource ids). */
    public static int getColorWithTheme(boolean isDark, int light, int dark) {
        return isDark ? dark : light;
    }

    /** The number in the text, or 0. */
    public static int stringToInt(String text) {
        return HourlyGoNumberUtil.parseInt(text);
    }

    /** Splits a duration in milliseconds into whole days, hours and minutes. */
    public static long[] toDHM(long millis) {
        long minutes = Math.max(0L, millis) / 60000L;
        return new long[]{minutes / (24 * 60), minutes / 60 % 24, minutes % 60};
    }

    /**
     * False when this call comes within {@value #REPEAT_CLICK_INTERVAL} ms of the last click that was
     * let through; such a tap should be ignored. True lets the tap through.
     */
    public static synchronized boolean repeatClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < REPEAT_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** The height of the activity's visible window, in px. */
    public static int getAppHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int height = frame.height();
        return height > 0 ? height : activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A price text with the currency sign in front, its decimals drawn at {@code decimalScale} of
     * the text size. Empty for an empty price.
     */
    public static SpannableString getJPriceTextFor12(String price, float decimalScale) {
        if (TextUtils.isEmpty(price)) {
            return new SpannableString("");
        }
        String text = price.startsWith(PRICE_SIGN) ? price : PRICE_SIGN + price;
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(decimalScale), 0, PRICE_SIGN.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int dot = text.indexOf('.');
        if (dot > 0) {
            span.setSpan(new RelativeSizeSpan(decimalScale), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static void showToastShortNormal(Context context, String message) {
        show(context, message, Gravity.NO_GRAVITY);
    }

    public static void showToastCenterNormal(Context context, String message) {
        show(context, message, Gravity.CENTER);
    }

    /** A centred toast; {@code iconType} 1 (failed) or 2 (succeeded) is told by the text alone. */
    public static void showToastCenterIcon(Context context, byte iconType, String message) {
        show(context, message, Gravity.CENTER);
    }

    private static void show(Context context, String message, int gravity) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    /** Whether coupon items report their exposure to the flow map (on unless switched off). */
    public static boolean isFlowMapExposureEnable() {
        return switchOn("flowMapExposure");
    }

    /** Whether the coupon layer reports its pop to the flow map (on unless switched off). */
    public static boolean isFlowMapPopEnable() {
        return switchOn("flowMapPop");
    }

    /** Whether expandable texts pad with spaces instead of backspace characters (off unless on). */
    public static boolean isUseEmptySpace() {
        return TextUtils.equals("1", config("useEmptySpace"));
    }

    /**
     * The text with each highlight applied to every place its part occurs: the highlight's colour
     * and, when set, bold. Highlights whose part is empty or absent change nothing.
     */
    public static SpannableString getShowFormatSpan(Context context, String text, List<PdShowFormat> formats) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (formats == null || TextUtils.isEmpty(text)) {
            return span;
        }
        for (PdShowFormat format : formats) {
            if (format == null || TextUtils.isEmpty(format.text)) {
                continue;
            }
            int start = text.indexOf(format.text);
            while (start >= 0) {
                int end = start + format.text.length();
                if (!TextUtils.isEmpty(format.color)) {
                    try {
                        span.setSpan(new ForegroundColorSpan(Color.parseColor(format.color)), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IllegalArgumentException ignored) {
                        // a colour that does not parse leaves the part in the text's colour
                    }
                }
                if (format.bold) {
                    span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = text.indexOf(format.text, end);
            }
        }
        return span;
    }

    /** Like getShowFormatSpan, with the highlights given as the server's JSON array text. */
    public static SpannableString getCouponShowFormatSpan(Context context, String text, String format) {
        List<PdShowFormat> formats = null;
        if (!TextUtils.isEmpty(format)) {
            try {
                formats = JDJSON.parseArray(format, PdShowFormat.class);
            } catch (RuntimeException ignored) {
                // text that is no highlight list shows the text plain
            }
        }
        return getShowFormatSpan(context, text, formats);
    }

    /**
     * The title text of a product floor. Its icons are pictures at addresses that load
     * asynchronously; none is loaded here, so the text comes back without them.
     */
    public static SpannableString getImageSpan(Context context, List<String> iconList, String text, boolean isElder,
            int mode) {
        return new SpannableString(text == null ? "" : text);
    }

    private static boolean switchOn(String key) {
        return !TextUtils.equals("0", config(key));
    }

    private static String config(String key) {
        try {
            return JDMobileConfig.getInstance().getConfig("JDProductdetail", "couponLayer", key);
        } catch (Exception e) {
            return null;
        }
    }
}
