// Stand-in for the face verification SDK's parameters (com.jd.aips.verify.face.FaceVerifyParams).
package com.jd.aips.verify.face;

public class FaceVerifyParams {
    public Object verifyConfig;
    public String idCardToken;

    public String getIdCardToken() {
        return idCardToken;
    }
}
