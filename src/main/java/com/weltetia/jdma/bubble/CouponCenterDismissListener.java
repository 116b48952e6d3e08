package com.weltetia.jdma.bubble;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** Foreground of a view that carries its bubble: the bubble image, drawn over the view's bounds. */
public class CouponCenterDismissListener extends DrawableWrapper {
    public CouponCenterDismissListener(Drawable drawable) {
        super(drawable);
    }
}
