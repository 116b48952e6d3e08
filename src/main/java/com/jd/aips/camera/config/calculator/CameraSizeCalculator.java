package com.jd.aips.camera.config.calculator;

import androidx.annotation.Nullable;

import com.jd.aips.camera.config.size.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the preview size from the sizes a camera offers: the one whose aspect ratio is nearest the
 * expected ratio, and among those the one whose area is nearest the expected size.
 */
public class CameraSizeCalculator {

    /** Ratios that differ by less than this count as equal. */
    private static final float RATIO_TOLERANCE = 0.01f;

    private float expectedAspectRatio;

    private Size expectedSize;

    private final List<Size> sizes = new ArrayList<>();

    private Size previewSize;

    /**
     * Sets the expectation and the camera's sizes; the choice is made again on the next
     * {@link #getPreviewSize(int)}. A ratio of 0 or less takes the expected size's ratio, a null
     * expected size prefers the largest size of the ratio.
     */
    public void init(float expectedAspectRatio, @Nullable Size expectedSize, @Nullable List<Size> sizes) {
        this.expectedAspectRatio = expectedAspectRatio;
        this.expectedSize = expectedSize;
        this.sizes.clear();
        if (sizes != null) {
            this.sizes.addAll(sizes);
        }
        previewSize = null;
    }

    /** The chosen preview size for frames of the given image format; null when the camera offers none. */
    @Nullable
    public Size getPreviewSize(int imageFormat) {
        if (previewSize == null) {
            previewSize = choose();
        }
        return previewSize;
    }

    @Nullable
    private Size choose() {
        if (sizes.isEmpty()) {
            return null;
        }
        float ratio = expectedAspectRatio;
        if (ratio <= 0 && expectedSize != null) {
            ratio = expectedSize.ratio();
        }
        float bestRatioDiff = Float.MAX_VALUE;
        if (ratio > 0) {
            for (Size size : sizes) {
                bestRatioDiff = Math.min(bestRatioDiff, Math.abs(size.ratio() - ratio));
            }
        }
        Size best = null;
        long bestAreaDiff = Long.MAX_VALUE;
        for (Size size : sizes) {
            if (ratio > 0 && Math.abs(size.ratio() - ratio) - bestRatioDiff > RATIO_TOLERANCE) {
                continue;
            }
            long areaDiff = expectedSize != null
                    ? Math.abs((long) size.area() - expectedSize.area())
                    : -(long) size.area();
            if (best == null || areaDiff < bestAreaDiff) {
                best = size;
                bestAreaDiff = areaDiff;
            }
        }
        return best;
    }
}
