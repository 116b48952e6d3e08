package com.jd.silk.yoga;

import com.jd.silk.bridge.BoolWrapper;

import org.json.JSONObject;

/**
 * Measures a leaf node (text, rich text) from its props for the template's layout: the result is
 * YogaMeasureOutput.make(width, height); shouldCache is set false when the size must not be
 * reused (an image still loading, for example).
 */
public interface YogaMeasureFunction {
    long measure(JSONObject props, float width, int widthMode, float height, int heightMode, BoolWrapper shouldCache);
}
