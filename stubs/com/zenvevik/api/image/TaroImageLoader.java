// Stand-in for the script page engine's image loader API (com.zenvevik.api.image): a loader the app registers for a
// uri scheme, and the callback it reports the load to.
package com.zenvevik.api.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface TaroImageLoader {
    void loadImage(Uri uri, ImageLoaderCallback callback);

    interface ImageLoaderCallback {
        void onLoadStart();

        void onLoadProgress(int done, int total);

        void onLoadSuccess(Drawable result);

        void onLoadFailure(Throwable result);
    }
}
