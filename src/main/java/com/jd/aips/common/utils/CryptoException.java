/*
 * A checked exception that carries a secret code string and a data length in public fields; the
 * shorter constructors default the code to an empty string and the length to zero.
 */
package com.jd.aips.common.utils;

import androidx.annotation.Keep;

@Keep
public class CryptoException extends Exception{

    static final long serialVersionUID = 1010347502530742094L;

    public int dataLength;

    public String secretCode;

    public CryptoException() {
        this("", 0);
    }

    public CryptoException(String secretCode) {
        this(secretCode, 0);
    }

    public CryptoException(int dataLength) {
        this("", dataLength);
    }

    /**
     * Every other constructor delegates here, so both fields are always assigned, even when the
     * caller supplies only one of them.
     */
    public CryptoException(String secretCode, int dataLength) {
        this.secretCode = secretCode;
        this.dataLength = dataLength;
    }

    public int getDataLength() {
        return dataLength;
    }

    public String getSecretCode() {
        return secretCode;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CryptoException{");
        sb.append("secretCode='").append(secretCode).append('\'');
        sb.append(", dataLength=").append(dataLength);
        sb.append('}');
        return sb.toString();
    }
}
