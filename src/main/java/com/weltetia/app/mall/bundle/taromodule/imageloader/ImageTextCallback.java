package com.weltetia.app.mall.bundle.taromodule.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.weltetia.common.unification.uniconfig.Callback;
import com.zenvevik.api.image.TaroImageLoader;

import appcontext.AppContextProvider;

/** Hands the text icon made for a "lego" image to the page's image callback (none: the result is dropped). */
public final class ImageTextCallback implements Callback {
    public final TaroImageLoader.ImageLoaderCallback callback;

    public ImageTextCallback(TaroImageLoader.ImageLoaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Bitmap bitmap) {
        if (callback != null) {
            callback.onLoadSuccess(new BitmapDrawable(AppContextProvider.getResources(), bitmap));
        }
    }

    @Override
    public void failure() {
        if (callback != null) {
            callback.onLoadFailure(new IllegalStateException("no text icon could be made"));
        }
    }
}
