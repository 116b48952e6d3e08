// Stand-in for the security SDK's payload cipher (its keys are not in this build): both directions
// fail, and the callers report or log the failure as they do for any other.
package com.jd.stat.common.utils;

public final class CryptoUtils2 {
    private CryptoUtils2() {
    }

    public static String encrypt(String data) {
        throw new UnsupportedOperationException("security payload cipher is not in this build");
    }

    public static String decrypt(String data) {
        throw new UnsupportedOperationException("security payload cipher is not in this build");
    }
}
