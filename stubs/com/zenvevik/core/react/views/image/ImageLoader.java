// Stand-in for the rendering engine's image loader hook (engine not rebuilt): loads one image source for an image
// view and reports to the callback.
package com.zenvevik.core.react.views.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface ImageLoader {
    void loadImage(Uri source, Callback callback);

    interface Callback {
        void onLoadStart();

        void onLoadProgress(int done, int total);

        void onLoadSuccess(Drawable result);

        void onLoadFailure(Throwable error);
    }
}
