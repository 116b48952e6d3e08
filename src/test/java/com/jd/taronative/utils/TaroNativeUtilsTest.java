/*
 * Checks the helpers of TaroNativeUtils. Dotted paths read and update nested JSON, sizes are read
 * from numbers or text, and font families and gradient directions are mapped to Android values.
 */
package com.jd.taronative.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaroNativeUtilsTest {

    @Test
    public void dottedPathsReadAndWriteData() throws Exception {
        JSONObject data = new JSONObject("{\"a\":{\"list\":[{\"n\":1}]}}");
        // The path steps through objects by key and through arrays by index: a, then list, then
        // element 0, then n, giving 1.
        assertEquals(1, TaroNativeUtils.getPreData(data, "a.list.0.n"));
        // A missing step along the path gives null, not an exception.
        assertNull(TaroNativeUtils.getPreData(data, "a.missing.n"));

        // An update takes a path and a value. The first replaces an existing value, and the second
        // writes under "b", which did not exist before.
        assertTrue(TaroNativeUtils.updateData(data, new JSONArray("[\"a.list.0.n\", 5]")));
        assertTrue(TaroNativeUtils.updateData(data, new JSONArray("[\"b.c\", \"new\"]")));
        assertEquals(5, TaroNativeUtils.getPreData(data, "a.list.0.n"));
        assertEquals("new", TaroNativeUtils.getPreData(data, "b.c"));

        // A path with no value leaves "b.c" reading null afterwards.
        assertTrue(TaroNativeUtils.updateData(data, new JSONArray("[\"b.c\"]")));
        assertNull(TaroNativeUtils.getPreData(data, "b.c"));
        // An empty path makes updateData return false.
        assertFalse(TaroNativeUtils.updateData(data, new JSONArray("[\"\", 1]")));
    }

    @Test
    public void sizesAreAbsoluteOnlyForNumbers() {
        // A plain number gives 12 with the flag false.
        Pair<Float, Boolean> number = TaroNativeUtils.getSize(null, 12, "test");
        assertEquals(12f, number.first, 0f);
        assertFalse(number.second);
        assertEquals(8f, TaroNativeUtils.getSize(null, "8px", "test").first, 0f);
        // "50%" and null both set the flag, while "8px" still gives the number 8.
        assertTrue(TaroNativeUtils.getSize(null, "50%", "test").second);
        assertTrue(TaroNativeUtils.getSize(null, null, "test").second);
    }

    @Test
    public void fontNamesAndGradientDirections() {
        // For the JD families, "700" becomes Bold and "light" becomes Light, added straight onto
        // the family name. Another family such as serif comes back unchanged.
        assertEquals("JDBold", TaroNativeUtils.transFamilyAndWeight("JD", "700"));
        assertEquals("JD-ZH1Light", TaroNativeUtils.transFamilyAndWeight("JD-ZH1", "light"));
        assertEquals("serif", TaroNativeUtils.transFamilyAndWeight("serif", "bold"));
        // "to right" maps to LEFT_RIGHT and "to bottom right" to TL_BR. "180deg" and null both
        // give TOP_BOTTOM.
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, TaroNativeUtils.enum2Orientation("to right"));
        assertEquals(GradientDrawable.Orientation.TL_BR, TaroNativeUtils.enum2Orientation("to bottom right"));
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, TaroNativeUtils.enum2Orientation("180deg"));
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, TaroNativeUtils.enum2Orientation(null));
    }
}
