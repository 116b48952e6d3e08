/*
 * Draws views in grayscale by rendering them through a hardware layer whose paint carries a
 * color-matrix filter. A single shared instance is created lazily through InstanceHolder.
 */
package cyverix;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.weltetia.common.gray.GrayModelListener;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GrayFilter {
    public static final Paint normalPaint = new Paint();
    public static final Paint grayPaint = new Paint();
    /**
     * Each of the three color rows produces the same weighted sum of red, green and blue, so every
     * output pixel is gray, and alpha passes through unchanged. For example, pure red 255 becomes
     * about 0.213 × 255 ≈ 54 in all three channels.
     */
    public static final ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(new ColorMatrix(new float[] {
            0.213f, 0.715f, 0.072f, 0, 0,
            0.213f, 0.715f, 0.072f, 0, 0,
            0.213f, 0.715f, 0.072f, 0, 0,
            0, 0, 0, 1, 0
    }));
    public final ConcurrentHashMap<GrayModelListener, Boolean> listeners = new ConcurrentHashMap<>();
    public final AtomicInteger refCount = new AtomicInteger(0);

    /**
     * A null view is ignored. When isEnable is false, the layer uses normalPaint, which has no
     * filter, and this restores normal colors.
     */
    public static void applyGrayFilter(View view, boolean isEnable) {
        if (view == null) {
            return;
        }

        grayPaint.setColorFilter(grayColorFilter);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, !isEnable ? normalPaint : grayPaint);
    }

    /**
     * The JVM creates the instance on first access to InstanceHolder, and class initialization
     * makes that creation happen only once even across threads.
     */
    public static final class InstanceHolder {
        public static final GrayFilter instance = new GrayFilter();
    }
}
