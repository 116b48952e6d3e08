package com.facebook.fresco.animation.drawable;

import com.jd.aips.verify.face.activity.FaceVerifyActivity;
import com.jd.aips.verify.face.bean.FaceVerifyResult;

/** Result listener of the face verify API call: hands the result to the verify page. */
public final class FaceVerifyResultListener {
    public final FaceVerifyActivity activity;

    public FaceVerifyResultListener(FaceVerifyActivity activity) {
        this.activity = activity;
    }

    public final void onResult(FaceVerifyResult result) {
        activity.onVerifyApiResult(result);
    }
}
