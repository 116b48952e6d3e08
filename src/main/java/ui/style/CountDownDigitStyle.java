/*
 * Turns a countdown string into a SpannableString whose replacement spans size and paint the text
 * themselves. format picks the spans by mode. Each span measures with measurePaint: a style built
 * with a paint measures with it, and one built with null falls back to the paint the text layout
 * hands in. Backgrounds are drawn with the layout's paint in bgColor, then the text in that
 * paint's own colour.
 */
package ui.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * Draws a countdown text ("01:02:03") on coloured rounded backgrounds: one block per group of
 * digits with spaced separators ({@link Mode#STYLE_BLOCK}), or one background behind the whole
 * text ({@link Mode#STYLE_FULL}). Text is measured with the given paint.
 */
public final class CountDownDigitStyle {

    public enum Mode {
        STYLE_BLOCK,
        STYLE_FULL
    }

    private final int bgColor;
    private final int paddingLeft;
    private final int paddingRight;
    private final int paddingTop;
    private final int paddingBottom;
    private final float radius;
    private final float separatorSpace;
    private final TextPaint paint;
    private final Mode mode;

    public CountDownDigitStyle(int bgColor, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
            float radius, float separatorSpace, TextPaint paint, Mode mode) {
        this.bgColor = bgColor;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.radius = radius;
        this.separatorSpace = separatorSpace;
        this.paint = paint;
        this.mode = mode;
    }

    public CountDownDigitStyle(int bgColor, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
            float radius, TextPaint paint, Mode mode) {
        // Without a separator space, separators take exactly their text width.
        this(bgColor, paddingLeft, paddingRight, paddingTop, paddingBottom, radius, 0f, paint, mode);
    }

    /**
     * In STYLE_BLOCK each run of digits gets one BlockSpan and each other character its own
     * SeparatorSpan: "01:02:03" gives blocks over 0-2, 3-5 and 6-8 and separators at 2 and 5. An
     * empty text gets no span in either mode.
     */
    public SpannableString format(String text) {
        SpannableString s = new SpannableString(text);
        int len = text.length();
        if (mode == Mode.STYLE_FULL) {
            if (len > 0) {
                s.setSpan(new BlockSpan(), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return s;
        }
        int i = 0;
        while (i < len) {
            int j = i;
            if (Character.isDigit(text.charAt(i))) {
                while (j < len && Character.isDigit(text.charAt(j))) {
                    j++;
                }
                s.setSpan(new BlockSpan(), i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                j = i + 1;
                s.setSpan(new SeparatorSpan(), i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = j;
        }
        return s;
    }

    private Paint measurePaint(Paint fallback) {
        return paint != null ? paint : fallback;
    }

    /** Digits on a rounded background. */
    private final class BlockSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint p, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint m = measurePaint(p);
            // fm is null when only the width is asked for; otherwise the line's metrics are
            // widened by the vertical padding so the background fits inside the line.
            if (fm != null) {
                Paint.FontMetricsInt own = m.getFontMetricsInt();
                fm.ascent = own.ascent - paddingTop;
                fm.top = own.top - paddingTop;
                fm.descent = own.descent + paddingBottom;
                fm.bottom = own.bottom + paddingBottom;
            }
            // A text width of 40.4 with padding 8 and 8 gives 40 + 16 = 56.
            return Math.round(m.measureText(text, start, end)) + paddingLeft + paddingRight;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint p) {
            Paint m = measurePaint(p);
            Paint.FontMetrics fm = m.getFontMetrics();
            float width = m.measureText(text, start, end) + paddingLeft + paddingRight;
            // The paint's colour is saved and restored around the background so the digits are
            // drawn in the colour they came with.
            int color = p.getColor();
            p.setColor(bgColor);
            // The rectangle runs from the ascent above the baseline y to the descent below it,
            // grown by the vertical padding, matching the metrics set in getSize.
            canvas.drawRoundRect(new RectF(x, y + fm.ascent - paddingTop, x + width, y + fm.descent + paddingBottom), radius, radius, p);
            p.setColor(color);
            canvas.drawText(text, start, end, x + paddingLeft, y, p);
        }
    }

    /** A separator with {@code separatorSpace} split around it. */
    private final class SeparatorSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint p, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // A separatorSpace of 8 adds 8 px, which draw splits as 4 on each side of the
            // character.
            return Math.round(measurePaint(p).measureText(text, start, end) + separatorSpace);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint p) {
            canvas.drawText(text, start, end, x + separatorSpace / 2f, y, p);
        }
    }
}
