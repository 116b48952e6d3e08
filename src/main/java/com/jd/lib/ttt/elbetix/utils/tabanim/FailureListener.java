package com.jd.lib.ttt.elbetix.utils.tabanim;

import com.airbnb.lottie.LottieListener;

public final class FailureListener implements LottieListener {
    public FailureListener() {
    }

    @Override
    public final void onResult(Object result) {
        // Lottie reports load failures as a Throwable; as in LottieTabAnim's own failure listener,
        // only its message is read, and nothing is rethrown.
        ((Throwable) result).getMessage();
    }
}
