package image;

import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;

import app.image.ImageTagBinder;

/** Image views and the image engine: scale types, and the info of the image a view shows. */
public final class ImageViewUtils {
    private ImageViewUtils() {
    }

    /** The engine's scale type for a view scale type; null for MATRIX, which it cannot show. */
    public static ScalingUtils.ScaleType convertScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            return null;
        }
        switch (scaleType) {
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_CROP:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            default:
                return null;
        }
    }

    /** Keeps the info of the image the view now shows on the view. */
    public static void recordImageInfo(ImageInfo imageInfo, View view) {
        if (imageInfo != null) {
            ImageTagBinder.bind(imageInfo, view);
        }
    }
}
