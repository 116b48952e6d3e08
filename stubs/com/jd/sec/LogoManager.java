// Stand-in for the device-fingerprint SDK (com.jd.sec.LogoManager): the SDK asks its server for a device id
// ("eid"); no server is reached here, so the id stays empty after initInBackground, which only keeps the server
// location and parameters it was given.
package com.jd.sec;

import android.content.Context;

public class LogoManager {
    public enum ServerLocation { CHA }

    private static LogoManager instance;

    private final Context context;
    private ServerLocation location;
    private InitParams params;

    private LogoManager(Context context) {
        this.context = context;
    }

    public static synchronized LogoManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogoManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void initInBackground(ServerLocation location, InitParams params) {
        this.location = location;
        this.params = params;
    }

    /** The device id the server issued; empty, as no server answers here. */
    public String getLogo() {
        return "";
    }
}
