// Stand-in for the analytics SDK's payload cipher (com.weltetia.jdma.bubble.CryptoUtil): the key is not in this
// build, so nothing can be encrypted or decrypted; the SDK's switch store never turns encryption on.
package com.weltetia.jdma.bubble;

public class CryptoUtil {
    public static String encrypt(String text, String key) {
        throw new UnsupportedOperationException("payload cipher not available");
    }

    public static String decrypt(String text, String key) {
        throw new UnsupportedOperationException("payload cipher not available");
    }
}
