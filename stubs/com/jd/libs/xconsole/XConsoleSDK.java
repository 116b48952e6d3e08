// Stand-in for the XConsole remote debugging SDK: the real one connects the app's web pages to a
// remote debugging console; this one only keeps the application it was given and never connects.
package com.jd.libs.xconsole;

import android.content.Context;

public final class XConsoleSDK {

    /** The application context given to {@link #init}, or null before it. */
    public static Context mApplication;

    /** Told when a remote console connects; no console ever connects to this stand-in. */
    public static XConsoleConnectListener connectListener;

    private XConsoleSDK() {
    }

    public static void init(Context context) {
        if (context != null) {
            mApplication = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
