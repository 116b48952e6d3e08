// Stand-in for the face verification SDK's session (com.jd.aips.verify.face.FaceVerifySession): the captured
// images of one verification. No camera runs in this build, so a session holds no images.
package com.jd.aips.verify.face;

import com.jd.aips.detect.face.bean.FaceImageData;
import com.jd.aips.verify.face.bean.ColorfulImage;

import java.util.List;

public class FaceVerifySession {
    public Object verifyParams;
    public Object verifyTracker;
    public FaceImageData[] faceImages;
    public FaceImageData exposureImage;
    public byte[] resolutionImage;
    public List<ColorfulImage> colorfulImages;
    public boolean noLight;

    public FaceImageData[] getFaceImages() {
        return faceImages;
    }

    public boolean getNoLight() {
        return noLight;
    }

    public byte[] getResolutionImage() {
        return resolutionImage;
    }

    public List<ColorfulImage> getColorfulImages() {
        return colorfulImages;
    }

    public FaceImageData getExposureImage() {
        return exposureImage;
    }
}
