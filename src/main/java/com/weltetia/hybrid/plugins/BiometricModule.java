package com.weltetia.hybrid.plugins;

import com.weltetia.common.unification.router.CallBackWithReturnListener;

/**
 * Hears the album router for a file chooser (photos): the result goes to {@link MediaFileChooser#handleAlbumResult};
 * an album closed without a result, or one that could not open, answers the page with nothing.
 */
public class BiometricModule implements CallBackWithReturnListener {
    public final MediaFileChooser chooser;

    public BiometricModule(MediaFileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onComplete(Object result) {
        MediaFileChooser.handleAlbumResult(chooser, result);
    }

    @Override
    public void onComplete() {
        chooser.cancelFileChooser();
    }

    @Override
    public void onError(int errorCode) {
        chooser.cancelFileChooser();
    }
}
