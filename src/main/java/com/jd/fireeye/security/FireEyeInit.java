package com.jd.fireeye.security;

/**
 * Activation state known when the activation SDK starts.
 */
public final class FireEyeInit {

    /** Whether the app key was already activated at init. */
    public static boolean initHasActive;

    private FireEyeInit() {
    }
}
