/*
 * Holds one int constant, defaultValue, which is 0.
 */
package app.layout;

import android.graphics.Bitmap;

import com.weltetia.app.util.image.JDDisplayImageOptions;

public final class ImageConfigDefaults {

    public static final int defaultValue = 0;

    static {
        new JDDisplayImageOptions().bitmapConfig(Bitmap.Config.ARGB_8888);
        new JDDisplayImageOptions();
    }
}
