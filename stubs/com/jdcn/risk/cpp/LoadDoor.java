// Stand-in for the biometric SDK's native library loader (SDK not served): isLoaded is 0, as no library was loaded.
package com.jdcn.risk.cpp;

public final class LoadDoor {
    public static int isLoaded = 0;

    private LoadDoor() {
    }
}
