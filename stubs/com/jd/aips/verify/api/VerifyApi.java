// Stand-in for the identity-verification SDK's API base (com.jd.aips.verify.api.VerifyApi): the callback a
// server request answers through.
package com.jd.aips.verify.api;

public class VerifyApi {
    public interface ApiCallback {
        void onResult(Object data);
    }
}
