/*
 * Stand-in for the hot-patch loader's application wrapper: it wraps the running application.
 */
package com.jd.chappie.loader;

import android.app.Application;

import com.weltetia.jdsdk.JdSdk;

public final class ChappieApplicationLike {
    public final Application application;

    private ChappieApplicationLike(Application application) {
        this.application = application;
    }

    /** The wrapper of the running application. */
    public static ChappieApplicationLike getApplicationLike() {
        return new ChappieApplicationLike(JdSdk.getInstance().getApplication());
    }
}
