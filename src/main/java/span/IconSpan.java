/*
 * Bounds must be set before layout: the width comes from bounds.right and the centring from the
 * bounds height, so unset bounds give a zero-size icon.
 */
package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/** Draws a drawable in place of the text it spans, centred on the text line. */
public class IconSpan extends ReplacementSpan {
    private final Drawable drawable;

    public IconSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        android.graphics.Rect bounds = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            // The extra height is split above and below: an icon of 60 and a font of 40 add 10 to
            // both ascent and descent. A shorter icon is clamped to 0, so the line never shrinks.
            int half = (bounds.height() - fontHeight) / 2;
            fm.ascent = pfm.ascent - Math.max(half, 0);
            fm.descent = pfm.descent + Math.max(half, 0);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        canvas.save();
        // Centres the icon between the line's top and bottom, not on the baseline.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
