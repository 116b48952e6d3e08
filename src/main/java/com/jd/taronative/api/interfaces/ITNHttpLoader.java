package com.jd.taronative.api.interfaces;

import android.view.View;

import com.jd.taronative.litho.beans.ImageAttrs;

/**
 * An image loader that can display a network image straight into a view and preload one into its
 * own cache (the app's loader, TNImageImpl, is one).
 */
public interface ITNHttpLoader {

    void displayImage(View view, String url, ImageAttrs imageAttrs, ITNImageCallback callback);

    void preloadImageNew(String url, ImageAttrs imageAttrs);
}
