// Stand-in for the face verification SDK's configuration (com.jd.aips.verify.face.FaceVerifyConfig).
package com.jd.aips.verify.face;

import com.jd.aips.verify.config.FaceDazzleSdk;
import com.jd.aips.verify.config.VerificationSdk;

public class FaceVerifyConfig {
    public VerificationSdk verificationSdk;
    public FaceDazzleSdk faceDazzleSdk;
}
