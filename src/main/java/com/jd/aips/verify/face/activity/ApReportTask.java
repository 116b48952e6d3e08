/*
 * Uploads the captured face images of the current verification session as report records, one
 * upload per image. It reads the session from the engine singleton and checks a report flag in the
 * session's SDK config. Each image from index 1 on is converted to JPEG bytes, compressed,
 * encrypted to Base64 with the activity as context, then handed to the report helper along with
 * its index and the session. It runs as a Runnable, and any exception ends it silently.
 */
package com.jd.aips.verify.face.activity;

import app.json.ReportHelper;

import com.jd.aips.common.utils.AksUtils;
import com.jd.aips.common.utils.ImageUtils;
import com.jd.aips.detect.face.bean.FaceImageData;
import com.jd.aips.verify.face.FaceVerifyConfig;
import com.jd.aips.verify.face.FaceVerifyEngine;
import com.jd.aips.verify.face.FaceVerifyParams;
import com.jd.aips.verify.face.FaceVerifySession;
import com.jd.aips.verify.face.utils.FaceImageUtils;

/**
 * Holds the activity only to pass it as the first argument to the encryption helper; the images
 * and config all come from the engine's current session.
 */
final class ApReportTask implements Runnable {
    final FaceVerifyActivity activity;

    public ApReportTask(FaceVerifyActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        FaceVerifyActivity a = activity;
        // Any exception, including a failed cast or a null link in the config chain, is swallowed,
        // so the task ends without reporting an error.
        try {
            FaceVerifySession session = FaceVerifyEngine.getInstance().getSession();
            // Nothing is uploaded when there is no session or when
            // sdk_verification_ap_report_enable is false.
            if (session != null && ((FaceVerifyConfig) ((FaceVerifyParams) session.verifyParams).verifyConfig).verificationSdk.config.sdk_verification_ap_report_enable) {
                FaceImageData[] faceImageDatas = session.getFaceImages();
                if (faceImageDatas != null && faceImageDatas.length > 1) {
                    // Index 0 is skipped, so an array of one image uploads nothing, while one of
                    // three images uploads indexes 1 and 2.
                    for (int i = 1; i < faceImageDatas.length; i++) {
                        final byte[] jpegData = FaceImageUtils.getOutputData(faceImageDatas[i]);
                        FaceImageData faceImageData = faceImageDatas[i];
                        // The image is compressed, then encrypted and Base64-encoded, then
                        // uploaded with its array index and the session.
                        ReportHelper.uploadVerifyRecord(AksUtils.encryptAndBase64(a,
                                ImageUtils.compressJpeg(jpegData, faceImageData.width, faceImageData.height, 640, 480, 80)), i, session);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
