/*
 * Static wrappers over API 28 calls: one builds a TypefaceSpan from a Typeface, the other sets a
 * view's outline ambient shadow color.
 */
package com.jd.silk.yoga.text;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;
import android.view.View;

public final class TypefaceSpanCompat {

    public static TypefaceSpan createTypefaceSpan(Typeface familyWeight) {
        return new TypefaceSpan(familyWeight);
    }

    public static void applyAmbientShadowColor(int overLayColor, View mView){
        mView.setOutlineAmbientShadowColor(overLayColor);
    }
}
