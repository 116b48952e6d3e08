/*
 * Sits between the host's image loader and an image view's loader callback, so a host
 * implementation can report to the view without knowing its type.
 */
package com.zenvevik.library;

import android.graphics.drawable.Drawable;

import com.zenvevik.api.image.TaroImageLoader;
import com.zenvevik.core.react.views.image.ImageLoader;

/**
 * Hands the host loader's progress on an image to the engine's image view callback, call for call.
 */
public final class ImageLoaderCallbackAdapter implements TaroImageLoader.ImageLoaderCallback {
    public final ImageLoader.Callback callback;

    /**
     * The callback is stored as given and each event goes straight to it, so the order and thread
     * of events are those the host loader uses.
     */
    public ImageLoaderCallbackAdapter(ImageLoader.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadStart() {
        callback.onLoadStart();
    }

    @Override
    public void onLoadProgress(int done, int total) {
        callback.onLoadProgress(done, total);
    }

    @Override
    public void onLoadSuccess(Drawable result) {
        callback.onLoadSuccess(result);
    }

    @Override
    public void onLoadFailure(Throwable result) {
        callback.onLoadFailure(result);
    }
}
