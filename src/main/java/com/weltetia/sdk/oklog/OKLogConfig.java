package com.weltetia.sdk.oklog;

/**
 * Switches the OKLog debug output: new OKLogConfig().setDebug(debug).start().
 */
public final class OKLogConfig {

    private boolean debug;

    public OKLogConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void start() {
        OKLog.D = debug;
    }
}
