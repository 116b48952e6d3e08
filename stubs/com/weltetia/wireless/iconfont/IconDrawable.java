// Stand-in for the icon-font library's IconDrawable (com.weltetia.wireless.iconfont): the icon font is
// not in this build, so the drawable takes its size and colour and draws no glyph.
package com.weltetia.wireless.iconfont;

import com.weltetia.wireless.iconfont.widget.IconImpl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class IconDrawable extends Drawable {
    private final Context context;
    public final IconImpl icon;
    public final Typeface typeface;
    private int color;
    private int size = -1;

    public IconDrawable(Context context, IconImpl icon, Typeface typeface) {
        this.context = context;
        this.icon = icon;
        this.typeface = typeface;
    }

    public IconDrawable color(int color) {
        this.color = color;
        return this;
    }

    public IconDrawable sizeDp(int sizeDp) {
        size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        setBounds(0, 0, size, size);
        return this;
    }

    @Override
    public IconDrawable mutate() {
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
