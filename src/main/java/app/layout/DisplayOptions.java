/*
 * Builds five shared image display option sets once, in the static initializer, all using the same
 * transparent placeholder drawable.
 */
package app.layout;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.weltetia.app.util.image.JDDisplayImageOptions;

public final class DisplayOptions {


    // 默认
    public static final JDDisplayImageOptions defaultOptions;

    /**
     * The only set that never calls resetViewBeforeLoading, so the library's own default for that
     * setting applies.
     */
    public static final JDDisplayImageOptions noResetOptions;

    public static final JDDisplayImageOptions failFirstOptions;

    /**
     * Forces ARGB_8888 bitmaps and sets only a loading placeholder; no failure or empty-URI image
     * is configured.
     */
    public static final JDDisplayImageOptions argbOptions;

    public static final JDDisplayImageOptions TRANSPARENT_ON_FAIL_OR_EMPTY;

    static {
        // An alpha of 0 makes it fully transparent, and this one instance is shared by every
        // option set.
        ColorDrawable drawable = new ColorDrawable(0x00000000);
        defaultOptions = new JDDisplayImageOptions().resetViewBeforeLoading(false).showImageOnLoading(drawable)
                .showImageOnFail(drawable).showImageForEmptyUri(drawable);
        noResetOptions = new JDDisplayImageOptions().showImageOnLoading(drawable)
                .showImageOnFail(drawable).showImageForEmptyUri(drawable);
        failFirstOptions = new JDDisplayImageOptions().resetViewBeforeLoading(false).showImageOnFail(drawable)
                .showImageOnLoading(drawable).showImageForEmptyUri(drawable);
        argbOptions = new JDDisplayImageOptions().resetViewBeforeLoading(false).setBitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(drawable);
        // Transparent only when the load fails or the URI is empty; no loading placeholder.
        TRANSPARENT_ON_FAIL_OR_EMPTY = new JDDisplayImageOptions().resetViewBeforeLoading(false)
                .showImageOnFail(drawable).showImageForEmptyUri(drawable);
    }

}
