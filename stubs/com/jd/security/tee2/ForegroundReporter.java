// Stand-in for the TEE security SDK's foreground reporter: the SDK keeps its one instance here once
// it follows the app between background and foreground; the stand-in SDK starts none, so instance
// stays null and callers treat the app as followed by nobody.
package com.jd.security.tee2;

public final class ForegroundReporter {
    public static ForegroundReporter instance;

    private ForegroundReporter() {
    }
}
