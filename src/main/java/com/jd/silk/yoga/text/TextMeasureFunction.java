/*
 * Measures text nodes for Yoga: measure reads style props from a JSON map, wraps the text in a
 * typeface span, builds an Android Layout, can shrink the font one unit at a time until it fits,
 * and packs the rounded width and height into a Yoga result. The instance measureSpannedText picks
 * a StaticLayout at the text's desired width when width is unconstrained and the text is not
 * boring, a BoringLayout for boring text that fits, or else a StaticLayout wrapped at the given
 * width. Layouts on one thread share a thread-local TextPaint whose size each call resets.
 * getAutoSize shrinks a plain string likewise through a private static helper.
 */
package com.jd.silk.yoga.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;

import androidx.appcompat.app.n_2;
import androidx.appcompat.app.p;
import androidx.core.text.m;
import androidx.core.widget.d;
import androidx.vectordrawable.graphics.drawable.a_2;
import androidx.vectordrawable.graphics.drawable.b_2;
import androidx.vectordrawable.graphics.drawable.c_2;

import com.jd.silk.bridge.BoolWrapper;
import com.facebook.yoga.YogaDirection;
import com.jd.silk.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.jd.taronative.utils.TaroNativeUtils;
import app.image.pool.FixedLineHeightSpan;

import org.json.JSONObject;

/**
 * <pre>
 *     TextMeasureFunction  : 可覆盖实现自定义font
 * </pre>
 */
public class TextMeasureFunction implements YogaMeasureFunction {

    /**
     * One lazily created TextPaint per thread; each layout call overwrites its text size, so no
     * caller can rely on a size set earlier.
     */
    public static ThreadLocal<TextPaint> textPaintThreadLocal = new ThreadLocal<>();

    /**
     * Marks an absent line limit; measure maps every non-positive number_of_lines to it.
     */
    public final static int UNSET = -1;

    public static final int VALUE_100 = 100;

    public final static String KEY_TEXT = "text";

    public final static String KEY_FONT_FAMILY = "font_family";

    public final static String KEY_EFFECTIVE_FONT_SIZE = "effective_font_size";

    /**
     * A positive value adds a FixedLineHeightSpan over the whole text; zero, absent or negative
     * leaves font metrics as they are.
     */
    public final static String KEY_LINE_HEIGHT = "line_height";

    public final static String KEY_FONT_WEIGHT = "font_weight";

    /**
     * Codes 1 center, 3 left, 5 right, with 3 and 5 swapped under RTL by getTextAlign; any other
     * value, including the default 0, keeps ALIGN_NORMAL.
     */
    public final static String KEY_TEXT_ALIGN = "text_align";

    public final static String KEY_LINE_SPACING = "line_spacing";

    public final static String KEY_LAYOUT_DIRECTION = "layout_direction";

    public final static String KEY_NUMBER_OF_LINES = "number_of_lines";

    public final static String KEY_ADJUSTS_FONT_SIZE_TO_FIT = "adjusts_font_size_to_fit";

    public final static String KEY_MIN_FONT_SIZE = "min_font_size";

    public final static String KEY_MINIMUM_FONT_SCALE = "minimum_font_scale";

    public final static String KEY_TEXT_BREAK_STRATEGY = "text_break_strategy";

    public final static String KEY_TEXT_OVER_FLOW = "text_over_flow";

    public final static String KEY_ELLIPSIZE_MODE = "ellipsize_mode";

    public final static String KEY_VERTICAL_CENTER = "vertical_center";

    public final static String KEY_ALLOW_FONT_SCALING = "allow_font_scaling";

    /**
     * Defaults to false, so layouts leave out the font's extra top and bottom padding unless
     * asked.
     */
    public final static String KEY_INCLUDE_FONT_PADDING = "include_font_padding";

    /**
     * Lays out a plain string for getAutoSize and always returns a StaticLayout: optional fixed
     * line height, the shared paint at the rounded size, then wrapping at width with line limit
     * and ellipsis. The widthMode argument selects the alignment through the codes below.
     */
    private static Layout measureSpannedText(double effectiveFontSize, String text, float width, int widthMode, float lineHeight, int ellipsizeMode, int maxLines) {
        SpannableStringBuilder spannedString = new SpannableStringBuilder(text);
        if (lineHeight > 0) {
            spannedString.setSpan(new FixedLineHeightSpan(lineHeight), 0, spannedString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        TextPaint mTextPaint = getTextPaint();
        mTextPaint.setTextSize(Math.round(effectiveFontSize));
        BoringLayout.Metrics boring;
        if (Build.VERSION.SDK_INT >= 33) {
            boring = n_2.a(spannedString, mTextPaint, TextDirectionHeuristics.FIRSTSTRONG_LTR);
        } else {
            boring = BoringLayout.isBoring(spannedString, mTextPaint);
        }
        if (boring == null) {
            Layout.getDesiredWidth(text, mTextPaint);
        }

        Alignment align = Alignment.ALIGN_NORMAL;
        // 1 center, 3 left, 5 right
        switch (widthMode) {
            case 1:
                align = Alignment.ALIGN_CENTER;
                break;
            case 3:
                align = Alignment.ALIGN_NORMAL;
                break;
            case 5:
                align = Alignment.ALIGN_OPPOSITE;
                break;
        }
        StaticLayout inner;

        // Before API 23 the constructor is used with multiplier 1, no extra spacing and font
        // padding included; no line limit or ellipsis applies here.
        if (Build.VERSION.SDK_INT < 23) {
            inner = new StaticLayout(spannedString, mTextPaint, (int) width, align, 1, 0, true);
        } else {
            float layWidth = width;
            // From API 30 the width is rounded up before the int cast, so 120.4 gives 121 instead
            // of the truncated 120.
            if (Build.VERSION.SDK_INT > 29) {
                layWidth = (float) Math.ceil(width);
            }

            StaticLayout.Builder builder = c_2.d(
                    b_2.a(
                            a_2.a(LayoutCompat.applyLineSpacing(
                                    c_2.c(spannedString,
                                            spannedString.length(), mTextPaint, (int) layWidth)
                                            .setAlignment(align)
                            ))));
            // A non-positive limit leaves the builder's default, so the 0 from a null maxLines
            // means no limit.
            if (maxLines > 0) {
                StaticLayoutBuilderCompat.applyMaxLines(builder, maxLines);
            }
            //ellipsizeMode -1 noEllipsize 1 END 100MIDDLE
            if (ellipsizeMode == 100) {
                StaticLayoutEllipsizeCompat.applyEllipsize(builder, TextUtils.TruncateAt.MIDDLE);
            } else if (ellipsizeMode == 1) {
                StaticLayoutEllipsizeCompat.applyEllipsize(builder, TextUtils.TruncateAt.END);
            }
            if (Build.VERSION.SDK_INT >= 28) {
                m.b(builder);
            }
            inner = builder.build();
        }

        return inner;
    }

    /**
     * Builds the layout behind measure and the baseline; a positive line_height adds a
     * FixedLineHeightSpan to the caller's span as a side effect. Boringness and width constraint
     * pick the branch, e.g. boring text 60 wide under AT_MOST 100 gets a 60-wide BoringLayout,
     * while 150 wide under 100 wraps in a 100-wide StaticLayout.
     */
    public Layout measureSpannedText(JSONObject propMap, double effectiveFontSize, Spannable spannedString, float width, int widthMode, int ellipsizeMode, int maxLines) {
        double lineHeight = propMap.optDouble(KEY_LINE_HEIGHT, 0);
        if (lineHeight > 0) {
            spannedString.setSpan(new FixedLineHeightSpan((float) lineHeight), 0, spannedString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        TextPaint mTextPaint = getTextPaint();
        mTextPaint.setTextSize(Math.round(effectiveFontSize));
        BoringLayout.Metrics boring;
        if (Build.VERSION.SDK_INT >= 33) {
            boring = p.a(spannedString, mTextPaint, TextDirectionHeuristics.FIRSTSTRONG_LTR);
        } else {
            boring = BoringLayout.isBoring(spannedString, mTextPaint);
        }

        // NaN until known; the desired width is measured only when the boring result is null, and
        // only the first branch below reads it.
        float ellipsizedWidth = Float.NaN;
        if (boring == null) {
            ellipsizedWidth = Layout.getDesiredWidth(spannedString, mTextPaint);
        }


        // A negative width counts as unconstrained too, e.g. AT_MOST with width -1.
        boolean unconstrainedWidth = (widthMode == YogaMeasureMode.UNDEFINED.intValue()) || (width < 0);

        Alignment align = Alignment.ALIGN_NORMAL;
        switch (getTextAlign(propMap)) {
            case 1:
                align = Alignment.ALIGN_CENTER;
                break;
            case 3:
                align = Alignment.ALIGN_NORMAL;
                break;
            case 5:
                align = Alignment.ALIGN_OPPOSITE;
                break;
        }
        boolean includeFontPadding = propMap.optBoolean(KEY_INCLUDE_FONT_PADDING, false);
        // Unconstrained text that is not boring gets a StaticLayout as wide as getDesiredWidth
        // reports, rounded up so 87.3 becomes 88 rather than 87 after the cast.
        if (boring == null && unconstrainedWidth) {
            int ellipsizedWidthInt = (int) Math.ceil(ellipsizedWidth);
            if (Build.VERSION.SDK_INT < 23) {
                return new StaticLayout(spannedString, mTextPaint, ellipsizedWidthInt, align, 1, 0, includeFontPadding);
            } else {
                int breakStrategy = propMap.optInt(KEY_TEXT_BREAK_STRATEGY, Layout.BREAK_STRATEGY_HIGH_QUALITY);
                StaticLayout.Builder builder = c_2.d(
                        LayoutCompat.applyLineSpacing(
                                d.b(spannedString, spannedString.length(), mTextPaint, ellipsizedWidthInt)
                                        .setAlignment(align)
                        )
                        .setIncludePad(includeFontPadding)
                        .setBreakStrategy(breakStrategy)
                );
                // Line limit and ellipsis are applied the same way in all three builder paths.
                if (maxLines > 0) {
                    StaticLayoutBuilderCompat.applyMaxLines(builder, maxLines);
                }
                //ellipsizeMode -1 noEllipsize 1 END 100MIDDLE
                if (ellipsizeMode == 100) {
                    StaticLayoutEllipsizeCompat.applyEllipsize(builder, TextUtils.TruncateAt.MIDDLE);
                } else if (ellipsizeMode == 1) {
                    StaticLayoutEllipsizeCompat.applyEllipsize(builder, TextUtils.TruncateAt.END);
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    androidx.core.graphics.d.f(builder);
                }
                if (Build.VERSION.SDK_INT >= 28) {
                    m.b(builder);
                }
                return builder.build();
            }
        } else if (boring != null && (unconstrainedWidth || boring.width <= width)) {
            // Is used for single-line, boring text when the width is either unconstrained or
            // constrained to fit the text.
            if (boring.width < 0) boring.width = 0;
            // Negative metric widths were clamped to zero; the layout is as wide as the text
            // itself rather than the available width.
            return BoringLayout.make(spannedString, mTextPaint, Math.max(boring.width, 0), align, 1.f, 0, boring, includeFontPadding);
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                return new StaticLayout(spannedString, mTextPaint, (int) width, align, 1, 0, includeFontPadding);
            } else {
                float layWidth = width;
                if (Build.VERSION.SDK_INT > 29) {
                    layWidth = (float) Math.ceil(width);
                }
                int breakStrategy = propMap.optInt(KEY_TEXT_BREAK_STRATEGY, Layout.BREAK_STRATEGY_HIGH_QUALITY);
                StaticLayout.Builder builder = c_2.d(
                        LayoutCompat.applyLineSpacing(
                                d.b(spannedString, spannedString.length(), mTextPaint, (int) layWidth)
                                        .setAlignment(align)
                        )
                        .setIncludePad(includeFontPadding)
                        .setBreakStrategy(breakStrategy)
                );

                if (maxLines > 0) {
                    StaticLayoutBuilderCompat.applyMaxLines(builder, maxLines);
                }
                //ellipsizeMode -1 noEllipsize 1 END 100MIDDLE
                if (ellipsizeMode == 100) {
                    StaticLayoutEllipsizeCompat.applyEllipsize(builder, TextUtils.TruncateAt.MIDDLE);
                } else if (ellipsizeMode == 1) {
                    StaticLayoutEllipsizeCompat.applyEllipsize(builder, TextUtils.TruncateAt.END);
                }
                if (Build.VERSION.SDK_INT >= 28) {
                    m.b(builder);
                }

                return builder.build();
            }
        }
    }

    /**
     * Steps the size down by 1 until the text fits maxLines and height, never returning less than
     * minFontSize. With min 12, a start of 16.5 that still overflows at 12.5 steps to 11.5, stops,
     * and returns 12; a start of 10 stops at once and also returns 12.
     */
    public static float getAutoSize(float effectiveFontSize, float minFontSize, Integer maxLines, float width, float height, String text, int widthMode, float lineHeight, int ellipsizeMode) {
        // A null limit becomes 0, which the layout treats as no limit, and the fit test then skips
        // the line check.
        int _maxLines = maxLines == null ? 0 : maxLines;
        // shrink the font size one step at a time until the text fits or the minimum is reached
        while (true) {
            Layout textLayout = measureSpannedText(effectiveFontSize, text, width, widthMode, lineHeight, ellipsizeMode, _maxLines);
            // Since && binds tighter than ||, the loop stops once the size is not above the
            // minimum, or the line count is within the limit and the height is not exceeded.
            if (!(effectiveFontSize > minFontSize)
                    || (maxLines == null || textLayout.getLineCount() <= maxLines)
                    && !(textLayout.getHeight() > height)) {
                break;
            }
            effectiveFontSize -= 1f;
        }
        return Math.max(effectiveFontSize, minFontSize);
    }

    //布局方向校正
    private int getTextAlign(JSONObject propMap) {
        // RTL swaps codes 3 and 5, e.g. 5 becomes 3 and maps to ALIGN_NORMAL; the INHERIT default
        // leaves the code unchanged.
        int textAlign = propMap.optInt(KEY_TEXT_ALIGN, 0);
        int direction = propMap.optInt(KEY_LAYOUT_DIRECTION, YogaDirection.INHERIT.intValue());
        if (direction == YogaDirection.RTL.intValue()) {
            if (textAlign == 5) {
                textAlign = 3;
            } else if (textAlign == 3) {
                textAlign = 5;
            }
        }
        return textAlign;
    }


    /**
     * Creates the anti-aliased paint the first time a thread asks and caches it for that thread.
     */
    public static TextPaint getTextPaint() {
        TextPaint textPaint = textPaintThreadLocal.get();
        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaintThreadLocal.set(textPaint);
        }
        return textPaint;
    }

    /**
     * Puts one typeface span, resolved from family and weight, over the whole text: the platform
     * TypefaceSpan(Typeface) on API 28 and later, CustomTypefaceSpan before that.
     */
    public static Spannable spannedFromStyle(String text, String fontWeight, String fontFamily) {
        SpannableStringBuilder spannedString = new SpannableStringBuilder(text);
        Typeface familyWeight = TaroNativeUtils.typeface(TaroNativeUtils.transFamilyAndWeight(fontFamily, fontWeight));
        if (Build.VERSION.SDK_INT >= 28) {
            TypefaceSpan typefaceSpan = TypefaceSpanCompat.createTypefaceSpan(familyWeight);
            spannedString.setSpan(typefaceSpan, 0, spannedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan(familyWeight);
            spannedString.setSpan(customTypefaceSpan, 0, spannedString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannedString;
    }

    public Spannable getTextSpan(JSONObject propMap) {
        // Missing text, weight or family become empty strings before the typeface lookup.
        String text = propMap.optString(KEY_TEXT, "");
        String fontWeight = propMap.optString(KEY_FONT_WEIGHT, "");
        String fontFamily = propMap.optString(KEY_FONT_FAMILY, "");
        return spannedFromStyle(text, fontWeight, fontFamily);
    }

    @Override
    public long measure(JSONObject jsonObject, float width, int widthMode, float height, int heightMode, BoolWrapper outWrapper) {
        // Null props report 0 and clear the caller's flag when a wrapper is given.
        if (jsonObject == null) {
            if (outWrapper != null) {
                outWrapper.value = false;
            }
            return 0L;
        }
        Spannable spannable = getTextSpan(jsonObject);
        double fontSize = jsonObject.optDouble(KEY_EFFECTIVE_FONT_SIZE, -1d);
        if (!(fontSize > 0)) fontSize = (double) TaroNativeUtils.dp2px(14f); // default to 14dp
        int max_line = jsonObject.optInt(KEY_NUMBER_OF_LINES, UNSET);
        if (max_line <= 0) max_line = UNSET; // zero or negative means no line limit
        // Default 0 matches neither ellipsize code, so text is not ellipsized unless set.
        int ellipsizeMode = jsonObject.optInt(KEY_TEXT_OVER_FLOW, 0);

        // string form of the ellipsize mode
        String sEllipsizeMode = jsonObject.optString("ellipsize_mode");
        // Only the string "middle" is recognized, overriding the integer code with 100; other
        // strings keep it.
        if ("middle".equals(sEllipsizeMode)) ellipsizeMode = 100;

        Layout layout = measureSpannedText(jsonObject, fontSize, spannable, width, widthMode, ellipsizeMode, max_line);
        boolean adjust = jsonObject.optBoolean(KEY_ADJUSTS_FONT_SIZE_TO_FIT, false);
        // Shrinks by 1 and re-lays out until the line limit is met and, if height is constrained,
        // the height is not exceeded, or until the size is not above the minimum. A fractional
        // size can end below the minimum, e.g. 4.5 that still overflows steps to 3.5 and stops.
        if (adjust) {
            double min_font_size = jsonObject.optDouble(KEY_MIN_FONT_SIZE, 4); //default 4
            while (fontSize > min_font_size) {
                if ((max_line == UNSET || layout.getLineCount() <= max_line)
                        && (heightMode == YogaMeasureMode.UNDEFINED.intValue() || !(layout.getHeight() > height))) {
                    break;
                }
                fontSize -= 1;
                layout = measureSpannedText(jsonObject, fontSize, spannable, width, widthMode, ellipsizeMode, max_line);
            }
        }

        // Lines used for height are capped at max_line, which matters where the layout did not
        // apply the limit, such as the pre-API-23 paths; lineCount is at least 1 since max_line is
        // UNSET or positive.
        int lineCount;
        if (max_line == UNSET) {
            lineCount = layout.getLineCount();
        } else {
            lineCount = Math.min(max_line, layout.getLineCount());
        }

        float layoutHeight = 0;
        float layoutWidth = 0;
        // Unless width is exact, the reported width is the widest line, each line rounded up on
        // its own.
        if (widthMode != YogaMeasureMode.EXACTLY.intValue()){
            int maxWidth = 0;
            int line = layout.getLineCount();
            for (int i = 0; i < line; i++) {
                float lineWidth;
                // A line ending in a newline uses getLineMax, which leaves out trailing
                // whitespace; the length check avoids reading index -1 for empty text, whose only
                // line ends at 0.
                if (spannable.length() > 0 && spannable.charAt(layout.getLineEnd(i) - 1) == '\n') {
                    // line ends in a \n
                    lineWidth = layout.getLineMax(i);
                } else {
                    lineWidth = layout.getLineWidth(i);
                }
                int layoutW = (int) Math.ceil(lineWidth);
                maxWidth = maxWidth > layoutW ? maxWidth : layoutW;
            }
            layoutWidth = maxWidth;

            // AT_MOST caps at the offered width, e.g. a widest line of 131 under 120 reports 120;
            // UNDEFINED keeps 131.
            if (widthMode == YogaMeasureMode.AT_MOST.intValue() && layoutWidth > width) {
                layoutWidth = width;
            }
        }else {
            layoutWidth = width;
        }

        if (heightMode != YogaMeasureMode.EXACTLY.intValue()) {
            // Height is the bottom of the last counted line, e.g. line bottoms 20, 40, 60 with a
            // 2-line limit give 40.
            layoutHeight = layout.getLineBottom(lineCount - 1);
            if (heightMode == YogaMeasureMode.AT_MOST.intValue() && layoutHeight > height) {
                layoutHeight = height;
            }
        }else {
            layoutHeight = height;
        }

        // Both sizes are rounded up to whole pixels before Yoga packs them into one long.
        float roundedWidth = (float) Math.ceil(layoutWidth);
        float roundedHeight = (float) Math.ceil(layoutHeight);
        long result = YogaMeasureOutput.make(roundedWidth, roundedHeight);
        new StringBuilder("measure layoutWidth: ").append(roundedWidth).append("....layoutHeight: ").append(roundedHeight)
                .append("....result: ").append(result).append("....data is ").append(jsonObject.toString());
        return result;
    }
}
