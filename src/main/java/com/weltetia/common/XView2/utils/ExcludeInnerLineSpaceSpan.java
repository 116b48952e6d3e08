/*
 * A LineHeightSpan that forces each line to mHeight pixels. It first trims the font metrics so
 * they hug the text's measured glyph bounds, which removes the font's own padding. It then spreads
 * the gap between that height and mHeight evenly above and below the line.
 */
package com.weltetia.common.XView2.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.widget.TextView;

/**
 * 排除spannable里面文本自带的行间距的影响, 或者说和spannable无关, 单纯想改TextView的行间距
 */
public class ExcludeInnerLineSpaceSpan implements LineHeightSpan {

    private int mHeight;
    private TextView mTextView;

    public ExcludeInnerLineSpaceSpan(int height, TextView textView) {
        mHeight = height;
        mTextView = textView;
    }

    /**
     * Tightens fm around the rendered glyphs and leaves fm unchanged for empty text or a null
     * TextView.
     */
    private void lineHeightInGraphicText(CharSequence text, Paint.FontMetricsInt fm) {
        if (TextUtils.isEmpty(text) || mTextView == null) {
            return;
        }
        Rect bounds = new Rect();
        mTextView.getPaint().getTextBounds(text.toString(), 0, text.length(), bounds);
        float originLineHeight = fm.descent - fm.ascent;
        float fontHeight = Math.max(mTextView.getTextSize(), (bounds.bottom - bounds.top));
        // Small glyphs are padded to the text size. For example, a text size of 40 with a 30 px
        // glyph box gives addHeight 5, which widens the box to 40.
        if (mTextView.getTextSize() > (bounds.bottom - bounds.top)) {
            int addHeight = ((int) mTextView.getTextSize() - bounds.bottom + bounds.top) >> 1;
            bounds.top = bounds.top - addHeight;
            bounds.bottom = bounds.bottom + addHeight;
        }
        float absAscent = Math.abs(fm.ascent - bounds.top);
        float absDescent = fm.descent - bounds.bottom;
        float minContent = Math.min(absAscent, absDescent);
        // originDes is half the spare space in the line. Both sides are trimmed by it when both
        // margins allow this; otherwise the line snaps to the glyph edge on the side with less
        // room.
        float originDes = (originLineHeight - fontHeight) / 2;
        if (originDes < minContent) {
            fm.ascent = (int) (fm.ascent + originDes);
            fm.descent = (int) (fm.descent - originDes);
        } else if (absAscent < absDescent) {
            fm.ascent = bounds.top;
            fm.descent = (int) (fm.ascent + fontHeight);
        } else {
            fm.descent = bounds.bottom;
            fm.ascent = (int) (fm.descent - fontHeight);
        }
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        lineHeightInGraphicText(text, fm);
        int originHeight = fm.descent - fm.ascent;
        // For example, a 50 px line with mHeight 60 gives needAddHeight 10, split 5 above and 5
        // below. An odd gap of 11 puts 5 above and 6 below.
        int needAddHeight = mHeight - originHeight;
        int top = needAddHeight >> 1;
        fm.descent += needAddHeight - top;
        fm.ascent -= top;
    }

}
