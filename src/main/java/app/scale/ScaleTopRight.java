/*
 * Scales uniformly by scaleY so the height fits, and pins the child to the parent's top-right
 * corner.
 */
package app.scale;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public final class ScaleTopRight extends ScalingUtils.AbstractScaleType{
    @Override
    public void getTransformImpl(Matrix matrix, Rect parentRect, int childWidth, int childHeight,
                                 float focusX, float focusY, float scaleX, float scaleY) {
        // For parent width 300 at left 0, child width 100 and scaleY 2, left is 300 - 200 + 0 =
        // 100.
        float left = parentRect.width() - childWidth * scaleY + parentRect.left;
        float top = parentRect.top;
        matrix.setScale(scaleY, scaleY);
        matrix.postTranslate((int) (left + 0.5f), (int) (top + 0.5f));
    }
}
