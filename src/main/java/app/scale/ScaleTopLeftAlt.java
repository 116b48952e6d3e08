/*
 * Anchored top-left like ScaleTopLeft, but uses scaleY on both axes, so the height fits the parent
 * and the width scales by the same factor, possibly past the right edge.
 */
package app.scale;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public final class ScaleTopLeftAlt extends ScalingUtils.AbstractScaleType{
    @Override
    public void getTransformImpl(Matrix matrix, Rect parentRect, int childWidth, int childHeight,
                                 float focusX, float focusY, float scaleX, float scaleY) {
        float left = parentRect.left;
        float top = parentRect.top;
        //noinspection SuspiciousNameCombination
        matrix.setScale(scaleY, scaleY);
        matrix.postTranslate((int) (left + 0.5f), (int) (top + 0.5f));
    }
}
