package com.jd.taronative.api.interfaces;

import android.view.View;

/** Gives the image loader for a URL and cancels a view's pending display. */
public interface ITNImageLoaderFactory {
    void cancelDisplayTask(View view);

    ITNImageLoader getImageLoader(String url);
}
