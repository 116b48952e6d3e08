// Stand-in for the face detection SDK's captured face image (com.jd.aips.detect.face.bean.FaceImageData).
package com.jd.aips.detect.face.bean;

public class FaceImageData {
    public byte[] imageData;
    public byte[] securityCode;
    public int width;
    public int height;
}
