package com.jd.silk.view.image;

import android.graphics.drawable.NinePatchDrawable;

/**
 * Hands a built nine-patch drawable to its callback on the view's thread (posted by NinePatchTask).
 */
final class ActivityKeys implements Runnable {
    private final TNImage.CreateNinePatchDrawableCallback callback;
    private final NinePatchDrawable drawable;

    ActivityKeys(TNImage.CreateNinePatchDrawableCallback callback, NinePatchDrawable drawable) {
        this.callback = callback;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        callback.onSuccess(drawable);
    }
}
