package com.weltetia.common.unification.uniconfig;

import android.graphics.Bitmap;

/** Result of an icon made off the main thread. */
public interface Callback {
    void success(Bitmap bitmap);

    void failure();
}
