/*
 * Gives Yoga a text node's baseline: it rebuilds the text layout with the inherited measuring
 * code, treating the width as exact, and returns the last line's baseline measured from the
 * layout's top.
 */
package com.jd.silk.yoga.text;

import android.text.Layout;
import android.text.Spannable;

import androidx.collection.f;

import com.jd.silk.yoga.YogaBaselineFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.jd.taronative.utils.TaroNativeUtils;

import org.json.JSONObject;

public class TextBaselineFunction extends TextMeasureFunction implements YogaBaselineFunction {
    @Override
    public float baseline(JSONObject jsonObject, float width, float height) {
        double fontSize = jsonObject.optDouble(KEY_EFFECTIVE_FONT_SIZE, -1d);
        // Missing, non-positive or NaN sizes fall back to 14dp converted to pixels.
        if (!(fontSize > 0)) fontSize = (double) TaroNativeUtils.dp2px(14f);
        int max_line = jsonObject.optInt(KEY_NUMBER_OF_LINES, -1);
        int ellipsizeMode = jsonObject.optInt(KEY_TEXT_OVER_FLOW, 0);
        Spannable spannable = getTextSpan(jsonObject);
        Layout layout = measureSpannedText(jsonObject, fontSize, spannable, width, YogaMeasureMode.EXACTLY.intValue(), ellipsizeMode, max_line);
        // A layout has at least one line, so the line count minus one is a valid index.
        int lineBaseline = layout.getLineBaseline(layout.getLineCount() - 1);
        f.a(lineBaseline, "lineBaseline is ", "data is ").append(jsonObject.toString());
        return lineBaseline;
    }
}
