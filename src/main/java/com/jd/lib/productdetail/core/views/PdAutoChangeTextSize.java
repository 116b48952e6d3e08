package com.jd.lib.productdetail.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The product page's text view. With a size-compat mode set (not 0), sp sizes no longer follow
 * the system font scale: they are laid out as dp, so the page keeps its layout when the user
 * enlarges the system font.
 */
public class PdAutoChangeTextSize extends AppCompatTextView {

    /** 0: sizes follow the system font scale, as in any text view. */
    private int sizeCompatMode;

    public PdAutoChangeTextSize(Context context) {
        super(context);
    }

    public PdAutoChangeTextSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PdAutoChangeTextSize(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeCompatMode(int mode) {
        sizeCompatMode = mode;
    }

    public int getSizeCompatMode() {
        return sizeCompatMode;
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (sizeCompatMode != 0 && unit == TypedValue.COMPLEX_UNIT_SP) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
        }
        super.setTextSize(unit, size);
    }
}
