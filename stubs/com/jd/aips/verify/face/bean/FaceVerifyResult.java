// Stand-in for the face verification SDK's verify result (com.jd.aips.verify.face.bean.FaceVerifyResult).
package com.jd.aips.verify.face.bean;

import com.jd.aips.verify.api.ResultDataWrapper;

public class FaceVerifyResult {
    public ResultDataWrapper result;
    public int errorCode;
    public String errorMessage;

    public void setResult(ResultDataWrapper result) {
        this.result = result;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
