/*
 * Stand-in for the Honor risk detection SDK: the request of a fraud detection, with its nonce.
 */
package com.hihonor.android.security.riskdetect;

public final class AuthRequest {
    private String nonce;

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }
}
