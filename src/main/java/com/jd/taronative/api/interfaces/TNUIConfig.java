package com.jd.taronative.api.interfaces;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** The host app's placeholder, fonts and font sizes for templates. */
public interface TNUIConfig {
    Drawable placeholder();

    Typeface typeface(String name);

    int getFontSize(String originProductMode, String fontScaleMode, Integer size);
}
