/*
 * Image-loading helpers that take a loader, an image key and attributes, with an optional view and
 * callback; neither method body performs any action.
 */
package app.taro;

import android.view.View;

import com.jd.taronative.api.interfaces.ITNHttpLoader;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.litho.beans.ImageAttrs;

public final class HttpImageUtil {
    public static void loadImage(ITNHttpLoader loader, String imgKey, ImageAttrs attrs) { }

    public static void loadImageIntoView(ITNHttpLoader loader, View containerView, String imgKey,
                                          ImageAttrs attrs, ITNImageCallback callback) { }
}
