package com.weltetia.common;

import android.app.Application;

/**
 * The step a full process runs after its base init (AuraApplication, which skips it, does the same by hand):
 * the shared request pool is made ready before the first request.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(Application application) {
        if (application != null) {
            BaseApplication.initNetwork();
        }
    }
}
