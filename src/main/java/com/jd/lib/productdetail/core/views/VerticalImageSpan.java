/*
 * ImageSpan that draws its image vertically centred within the text line and sizes the line around
 * the image. getSize sets the font metrics from the drawable bounds and reports its width. draw
 * then translates the canvas so the image sits mid-line, shifted by an optional margin.
 */
package com.jd.lib.productdetail.core.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

public class VerticalImageSpan extends ImageSpan {
    /**
     * Extra downward offset in pixels added in draw. It defaults to 0.
     */
    private int margin;
    public VerticalImageSpan(Drawable d) {
        super(d);
    }

    public VerticalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public VerticalImageSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    /**
     * Bounds come from the intrinsic size, with negative values clamped to 0. Without a context
     * the drawable is built without resources.
     */
    public static BitmapDrawable getBitmapDrawble(Context context, Bitmap bitmap) {
        BitmapDrawable drawable = null;
        if (context != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            drawable = new BitmapDrawable(bitmap);
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width <= 0 ? 0 : width, height <= 0 ? 0 : height);
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        //计算y方向的位移
        int lineHeight = bottom - top;
        int drawableHeight = drawable.getBounds().bottom;
        // For example, top 0, bottom 60, drawable height 40 and margin 0 give transY 10, leaving
        // 10 px above and below the image.
        int transY = margin + (lineHeight - drawableHeight) / 2 + top;
        canvas.translate(x, transY);
        //绘制图片
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            //获取文字基线在y方向上的偏移量
            int h = (fmPaint.bottom - fmPaint.top) / 4;
            //计算y方向的最大值和最小值
            int mH = (rect.bottom - rect.top) / 2 - h;
            fm.ascent = -(mH + 2 * h);
            fm.descent = mH;
            fm.top = fm.ascent;
            fm.bottom = mH;
        }
        // The width is the right bound, which assumes the bounds start at x 0, as getBitmapDrawble
        // sets them.
        return rect.right;
    }

    public void setMargin(int margin){
        this.margin=margin;
    }
}
