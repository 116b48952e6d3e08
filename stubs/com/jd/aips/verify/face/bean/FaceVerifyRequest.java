// Stand-in for the face verification SDK's verify request body (com.jd.aips.verify.face.bean.FaceVerifyRequest).
package com.jd.aips.verify.face.bean;

import android.content.Context;

import com.jd.aips.verify.face.FaceVerifySession;

import java.util.List;
import java.util.Map;

public class FaceVerifyRequest {
    public final String sdkName;
    public final String sdkVersion;
    public String wsKey;
    public String verifyBusinessType;
    public String antiAttackPolicy4Biz;
    public String idCardToken;
    public Map<String, Object> extra;
    public Map<String, String> verifyStrategy;
    public List<String> faceData;
    public String imageCRC;
    public String apImageCRC;
    public List<String> dazzleImages;
    public List<String> dazzleColors;
    public String exposureImage;
    public String exposureImageCRC;

    public FaceVerifyRequest(Context context, FaceVerifySession session, String sdkName, String sdkVersion) {
        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
    }
}
