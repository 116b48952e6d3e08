/*
 * An ImageSpan that draws its drawable aligned in the line by a string: "top" puts it at the line
 * top, "middle" centres it between top and bottom, and any other value puts its bottom edge on the
 * line bottom.
 */
package com.jd.taronative.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public final class AlignmentImageSpan extends ImageSpan {

    public final String alignment;

    public AlignmentImageSpan(@NonNull Drawable drawable, String alignment) {
        super(drawable);
        this.alignment = alignment;
    }

    @Override
    public final void draw(final Canvas canvas, final CharSequence text,
                     final int start, final int end, final float x,
                     final int top, final int y, final int bottom, final Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            return;
        }
        canvas.save();

        // Bottom alignment is the default and stays in place for any alignment value other than
        // top or middle.
        int transY = bottom - b.getBounds().bottom;
        switch (alignment) {
            case "top":
                transY = top;
                break;
            case "middle":
                // For example, top 0, bottom 40 and a drawable height of 20 give 0 + 20 - 10 = 10.
                transY = top + (bottom - top) / 2 - b.getBounds().height() / 2;
                break;
            default:
                break;
        }
        // The translate sits between save and restore, so it does not shift any later drawing on
        // the canvas.
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
