package com.weltetia.common.ui;

import android.content.Context;

/**
 * The looping loading animation as a view that its host frees when it removes it.
 */
public class LottieLoadingView extends JDLottieLoading {

    public LottieLoadingView(Context context) {
        super(context);
    }

    /** Stops the animation and drops its frames. */
    public void freeResource() {
        cancelAnimation();
        setImageDrawable(null);
    }
}
