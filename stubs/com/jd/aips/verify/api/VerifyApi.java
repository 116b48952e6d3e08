// Stand-in for the identity-verification SDK's API base (com.jd.aips.verify.api.VerifyApi): the callback a
// server request answers through.
package com.jd.aips.verify.api;

public class VerifyApi {
    /** The verification server is not part of this build: every request fails, so nothing is verified. */
    public static <T> T toRequest(android.content.Context context, String path, Object request, Class<T> type)
            throws com.jd.aips.common.utils.CryptoException, ApiException {
        throw new ApiException(-1, "verification service not available");
    }

    public interface ApiCallback {
        void onResult(Object data);
    }
}
