package app.image;

import android.view.View;

import com.facebook.imagepipeline.image.ImageInfo;
import com.jd.jdlite.R;

/** Keeps the info of the image a view shows on the view, under the image_info tag. */
public final class ImageTagBinder {
    private ImageTagBinder() {
    }

    public static void bind(ImageInfo imageInfo, View view) {
        if (view != null) {
            view.setTag(R.id.image_info, imageInfo);
        }
    }
}
