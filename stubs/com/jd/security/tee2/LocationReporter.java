// Stand-in for the TEE security SDK's location verifier: once the vendor PA is loaded (markReady)
// the SDK verifies the device location on each return to foreground and keeps the outcome in
// lastResult. No location verification is reachable in this build, so lastResult stays empty
// ("not verified") whatever is requested.
package com.jd.security.tee2;

public final class LocationReporter {
    /** Outcome of the last location verification; empty while none has been made. */
    public static volatile String lastResult = "";

    private volatile boolean ready;

    public void markReady() {
        ready = true;
    }

    /** Asks for a verification (the SDK asks only once ready); lastResult keeps its value. */
    public void requestLocation() {
        // Ready or not, nothing here can verify a location.
    }
}
