/*
 * Scales the child uniformly by scaleX, the width ratio the base class passes in, and pins it to
 * the parent's bottom-left corner.
 */
package app.scale;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public final class ScaleBottomLeft extends ScalingUtils.AbstractScaleType {
    @Override
    public void getTransformImpl(Matrix matrix, Rect parentRect, int childWidth, int childHeight,
                                 float focusX, float focusY, float scaleX, float scaleY) {
        float left = parentRect.left;
        // For a 100x200 parent at 0,0, a 50x50 child and scaleX 2, top is 200 - 100 + 0 = 100.
        // Adding 0.5 before the int cast rounds non-negative offsets to the nearest pixel.
        float top = parentRect.height() - childHeight * scaleX + parentRect.top;
        //noinspection SuspiciousNameCombination
        scaleY = scaleX;
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate((int) (left + 0.5f), (int) (top + 0.5f));
    }
}
