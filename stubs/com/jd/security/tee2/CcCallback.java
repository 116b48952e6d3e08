// Stand-in for the TEE security SDK's init callback: ready or failed with a code and message.
package com.jd.security.tee2;

public interface CcCallback {
    void onReady();

    void onError(int code, String message);
}
