/*
 * An ImageSpan that centres its drawable vertically within the text's ascent-to-descent band when
 * the image is shorter than that band, and otherwise falls back to ImageSpan's normal drawing.
 */
package com.jd.taronative.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public final class LineFitImageSpan extends ImageSpan {

    public LineFitImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public final void draw(final Canvas canvas, final CharSequence text,
                     final int start, final int end, final float x,
                     final int top, final int y, final int bottom, final Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // For example, baseline y 100, ascent -30 and descent 10 give transY 70 and fmHeight 40;
        // an image 20 high then gets marginTop 10, so it is drawn at 80.
        int transY = y + fm.ascent;
        int fmHeight = y + fm.descent - transY;
        int imHeight = b.getBounds().bottom - b.getBounds().top;

        int marginTop = (fmHeight - imHeight) / 2;
        transY += marginTop;
        // An image taller than the font band would not fit, so the superclass draws it without a
        // centring margin.
        if (imHeight > fmHeight) {
            // 1、适应高度，无margin
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            canvas.restore();
        } else {
            // 2、居中显示
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
