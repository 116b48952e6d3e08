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
    /** The flow's result as the face pages set it: code 0 is verified; -1 until a page sets one. */
    public int resultCode = -1;
    public String resultMessage;
    /** Text the colour pass hands over (the colours a frame was taken in). */
    public String resultText;

    public void setResult(int code, String message) {
        resultCode = code;
        resultMessage = message;
    }

    public void setResultText(String text) {
        resultText = text;
    }

    /** No progress dialog is shown by this stand-in. */
    public void dismissProgress() {
    }

    /** Ends the session's flow: no other page of the flow runs in this build. */
    public void finishAll() {
    }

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
