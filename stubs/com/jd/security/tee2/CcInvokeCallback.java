// Stand-in for the TEE security SDK's invoke callback: the command's bytes, or a code and message.
package com.jd.security.tee2;

public interface CcInvokeCallback {
    void onFinished(byte[] result);

    void onError(int code, String message);
}
