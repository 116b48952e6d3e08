/*
 * Forces each spanned line to a fixed pixel height by moving the font metrics' ascent and descent
 * apart or together by equal amounts.
 */
package app.image.pool;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public final class FixedLineHeightSpan implements LineHeightSpan {

    public final int height;

    public FixedLineHeightSpan(float height) {
        // The height is rounded up, so 20.2 becomes 21.
        this.height = (int) Math.ceil(height);
    }

    @Override
    public final void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                                   Paint.FontMetricsInt fm) {
        int originHeight = fm.descent - fm.ascent;

        if (height <= originHeight) {
            // With ascent -20 and descent 6 the natural height is 26; a target of 20 gives di 3,
            // so ascent becomes -17 and descent 3. An odd difference loses a pixel: 26 versus 21
            // gives di 2 and a line of 22.
            int di = (originHeight - height) / 2;

            fm.ascent = -(-fm.ascent - di);
            fm.descent -= di;
        } else {
            final int newDi = (height - originHeight) / 2;
            final int newAscent = fm.ascent - newDi;
            final int newDescent = fm.descent + newDi;
            fm.ascent = newAscent;
            fm.descent = newDescent;
        }

        // Top and bottom are set to the new ascent and descent so the line box does not keep extra
        // room from the old extremes.
        fm.top = fm.ascent;
        fm.bottom = fm.descent;
    }

}
