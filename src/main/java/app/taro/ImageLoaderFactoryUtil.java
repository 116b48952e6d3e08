/*
 * attachFactory has an empty body and ignores both its factory and its view.
 */
package app.taro;

import android.view.View;

import com.jd.taronative.api.interfaces.ITNImageLoaderFactory;

public final class ImageLoaderFactoryUtil {
    public static void attachFactory(ITNImageLoaderFactory factory, View imageView) { }
}
