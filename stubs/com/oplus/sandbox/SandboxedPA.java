// Stand-in for the OPPO privacy sandbox SDK's loaded PA: its version code and its binder.
package com.oplus.sandbox;

import android.os.IBinder;

public final class SandboxedPA {
    private final int versionCode;
    private final IBinder binder;

    public SandboxedPA(int versionCode, IBinder binder) {
        this.versionCode = versionCode;
        this.binder = binder;
    }

    public int getPAVersionCode() {
        return versionCode;
    }

    public IBinder getInterface() {
        return binder;
    }
}
