/*
 * Holds parsed style values as public fields filled by the property parser, plus a blur drawable
 * that is created lazily on the first setBlur call.
 */
package com.jd.silk.base.attribute;

import android.view.View;

import app.blur.ViewBlurDrawable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseViewStyles {
    public int visibility;
    public int backgroundColor;
    public String bgImageURL;
    public JSONArray bgGradientColors;
    public float borderWidth;
    public float borderTopWidth;
    public float borderRightWidth;
    public float borderBottomWidth;
    public float borderLeftWidth;
    public int borderColor;
    public int borderTopColor;
    public int borderRightColor;
    public int borderBottomColor;
    public int borderLeftColor;
    public int height;
    public float borderRadius;
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    public float opacity;
    public int positionType;
    /**
     * These defaults match the parser's fallbacks, so a fresh bean looks the same as one whose
     * style key was absent.
     */
    public int overflow = 1;
    public float dashWidth;
    public float dashGap;
    public double[] transform;
    public String transformOrigin;
    public int bgClip = -1;

    public JSONObject filter;
    public float filterBlur;
    private ViewBlurDrawable blurUtils;

    /**
     * The drawable is created once, using the first view and isBackground passed in. Later calls
     * only change the radius and ignore the other arguments.
     */
    public void setBlur(View view, float radius, boolean isBackground) {
        if (blurUtils == null) {
            blurUtils = new ViewBlurDrawable(view, isBackground);
        }
        blurUtils.setBlurRadius(radius);
    }

    public ViewBlurDrawable getBlurUtils() {
        // A radius of zero or less counts as no blur, so callers get null rather than a drawable
        // that has no effect.
        if (blurUtils != null && blurUtils.radius <= 0) {
            return null;
        }
        return blurUtils;
    }
}
