package com.jd.libs.xwin;

import android.app.Application;

/** The web SDK's process-wide state: the application it was set up with and whether its setup has run. */
public final class WebSdkState {
    public static volatile Application application;
    public static volatile boolean initialized;

    private WebSdkState() {
    }

    /** The application the SDK was set up with; null before XBridgeLibManager sets it up. */
    public static Application getApplication() {
        return application;
    }
}
