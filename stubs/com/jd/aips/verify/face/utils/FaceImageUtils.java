// Stand-in for the face verification SDK's image encoder (com.jd.aips.verify.face.utils.FaceImageUtils).
package com.jd.aips.verify.face.utils;

import com.jd.aips.detect.face.bean.FaceImageData;

public class FaceImageUtils {
    /** The image bytes to upload; null without an image. */
    public static byte[] getOutputData(FaceImageData image) {
        return image != null ? image.imageData : null;
    }
}
