// Stand-in for the key-value storage SDK's failure: a message plus the SDK's description of the
// failed operation.
package com.jd.sdk.kv;

public class JDKVException extends Exception {
    /** What the SDK knows of the failed operation (file, key, sizes), or null. */
    public final Object errorInfo;

    public JDKVException(String message, Object errorInfo) {
        super(message);
        this.errorInfo = errorInfo;
    }
}
