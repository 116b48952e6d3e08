// Stand-in for the risk-handling SDK's transport error: an HTTP status with its message, or the
// exception that ended the request. The SDK's own error upload is not part of this build.
package com.weltetia.app.mall.bundle.jdrhsdk.error;

public class NetworkError extends Exception {
    public final int statusCode;

    public NetworkError(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public NetworkError(Throwable cause) {
        super(cause);
        this.statusCode = 0;
    }

    /** The SDK uploads the error here; nothing is uploaded in this build. */
    public void report() {
    }
}
