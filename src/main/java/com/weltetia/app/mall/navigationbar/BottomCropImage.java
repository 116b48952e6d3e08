package com.weltetia.app.mall.navigationbar;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The bottom bar's background image: scaled to cover the view and kept aligned to its bottom
 * edge, so a background taller than the bar loses its top, not its bottom.
 */
public class BottomCropImage extends AppCompatImageView {

    public BottomCropImage(Context context) {
        this(context, null);
    }

    public BottomCropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        applyBottomCrop();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyBottomCrop();
    }

    private void applyBottomCrop() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        Matrix matrix = new Matrix();
        // A drawable without intrinsic size (a plain colour) is drawn at the view's size.
        if (drawableWidth > 0 && drawableHeight > 0) {
            float scale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
            matrix.setScale(scale, scale);
            matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, viewHeight - drawableHeight * scale);
        }
        setImageMatrix(matrix);
    }
}
