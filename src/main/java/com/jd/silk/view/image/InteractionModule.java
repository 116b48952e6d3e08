package com.jd.silk.view.image;

/**
 * Tells the callback on the view's thread that no nine-patch drawable could be built (posted by
 * NinePatchTask).
 */
final class InteractionModule implements Runnable {
    private final TNImage.CreateNinePatchDrawableCallback callback;

    InteractionModule(TNImage.CreateNinePatchDrawableCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFail();
    }
}
