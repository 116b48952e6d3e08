// Stand-in for the face verification SDK's event tracker (com.jd.aips.verify.face.FaceVerifyTracker); tracks nothing.
package com.jd.aips.verify.face;

import com.jd.aips.common.utils.CryptoException;

public class FaceVerifyTracker {
    public void onApiCallStart() {
    }

    public void onVerifyApiResponse(long duration, int code, String verifyId) {
    }

    public void trackCryptoFail(CryptoException e) {
    }

    public void onVerifyApiFailed() {
    }
}
