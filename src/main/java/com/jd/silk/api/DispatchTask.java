/*
 * Runs one of several unrelated jobs, chosen by a task type, on whatever thread executes it. The
 * three Object fields are cast according to that type, so callers must pass matching objects or
 * run fails with ClassCastException. Type 1 encrypts a string through the bridge plugin and type 2
 * rounds a bitmap and posts it to the main thread. Type 0 builds a card DOM tree, and any other
 * type builds a face verification request and sends it. In the face branch the listener gets null
 * when the session has no images, and otherwise the filled result once the request has been
 * attempted.
 */
package com.jd.silk.api;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.generic.RoundingParams;
import com.jd.aips.common.utils.Base64Utils;
import com.jd.aips.common.utils.CryptoException;
import com.jd.aips.common.utils.MD5Utils;
import com.jd.aips.detect.face.bean.FaceImageData;
import com.jd.aips.verify.api.ApiException;
import com.jd.aips.verify.api.ResultDataWrapper;
import com.jd.aips.verify.api.VerifyApi;
import com.jd.aips.verify.face.FaceVerifyConfig;
import com.jd.aips.verify.face.FaceVerifyParams;
import com.jd.aips.verify.face.activity.FaceVerifyActivity;
import com.jd.aips.verify.face.bean.ColorfulImage;
import com.jd.aips.verify.face.bean.FaceVerifyRequest;
import com.jd.aips.verify.face.bean.FaceVerifyResult;
import com.jd.aips.verify.face.FaceVerifySession;
import com.jd.aips.verify.face.FaceVerifyTracker;
import com.jd.aips.verify.face.utils.FaceImageUtils;
import com.jd.aips.verify.utils.FaceLoginManger;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.weltetia.app.mall.bundle.dongbridgeplugin.DongSecretPlugin;
import com.weltetia.app.mall.taronativeImpl.MainThreadTask;
import com.weltetia.app.mall.taronativeImpl.TNImageLoaderFactory;
import com.weltetia.fendania.bridge.base.IDongBridgeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uiutil.MainThreadExecutor;

public final class DispatchTask implements Runnable {

    /**
     * 0, 1 and 2 are the named cases; every other value falls through to face verification.
     */
    public final int taskType;
    /**
     * What first, second and listener hold depends on taskType; the casts in run define the
     * expected type for each case.
     */
    public final Object first;
    public final Object second;
    public final Object listener;

    public DispatchTask(Object first, Object second, Object listener, int taskType) {
        this.taskType = taskType;
        this.first = first;
        this.second = second;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 1:
                // second is passed ahead of first; the three-argument constructor stores its first
                // parameter in second, so both keep the same argument order.
                DongSecretPlugin.encryptThreeDesEcb((String) second, (String) first, (IDongBridgeCallback) listener);
                break;
            case 2:
                RoundedBitmapDrawable mRoundedBitmapDrawable = TNImageLoaderFactory
                        .toRoundedDrawable((BitmapDrawable) first, (RoundingParams) second);
                ITNImageCallback mCallback = (ITNImageCallback) listener;
                // Without a callback the rounded drawable is built and then dropped; with one,
                // delivery is posted through MainThreadExecutor rather than made on this thread.
                if (mCallback != null) {
                    MainThreadExecutor.post(new MainThreadTask(0, mCallback, mRoundedBitmapDrawable));
                }
                break;

            case 0:
                // For this type the listener slot carries a HashMap instead of a callback.
                TNCardContainer.generateDomTreeFromString((TNCardContainer) first, (String) second,
                        (HashMap) listener);
                break;

            default:
                // VerifyApi.toRequest returns the response directly, so the thread running this
                // branch waits for the whole network round trip.
                FaceVerifySession session = (FaceVerifySession)second;
                FaceImageData[] images = session.getFaceImages();
                FaceVerifyResult apiResult = null;
                // 判断数据合法性
                if (images == null || images.length == 0) {
                    ((com.facebook.fresco.animation.drawable.FaceVerifyResultListener) listener).onResult(apiResult);
                    // An absent or empty image set reports a null result without touching the
                    // tracker or calling the API.
                    break;
                }
                ((FaceVerifyTracker) session.verifyTracker).onApiCallStart();
                // Every path past the start mark reports back to the tracker again, either with
                // the response or with a crypto or API failure.
                FaceLoginManger faceLoginManger = new FaceLoginManger();
                ResultDataWrapper response;
                apiResult = new FaceVerifyResult();
                FaceVerifyRequest request = new FaceVerifyRequest((FaceVerifyActivity) first, session,
                        "face_sdk", "3.6.5");
                request.wsKey = faceLoginManger.getLoginA2(session.verifyTracker);
                request.verifyBusinessType = "SIMPLE_VERIFY";
                request.antiAttackPolicy4Biz = "";
                HashMap<String, Object> extra = new HashMap<>(2);
                // The map is sized for its two entries; the downgrade flag is always false in this
                // branch.
                extra.put("faceDetectSdkDowngraded", false);
                extra.put("nolight", session.getNoLight());
                request.extra = extra;

                FaceVerifyParams params = (FaceVerifyParams) session.verifyParams;

                // The token is copied into the request only when it is non-empty.
                String idCardToken = params.getIdCardToken();
                request.verifyStrategy = new HashMap<String, String>(1);
                // 使用token
                if (!TextUtils.isEmpty(idCardToken)) {
                    request.idCardToken = idCardToken;
                    request.verifyStrategy.put("", "");
                } else if (TextUtils.isEmpty(idCardToken)) {
                    // 不使用token
                    request.verifyStrategy.put("", "");
                }


                request.faceData = new ArrayList<String>();
                // Always true here, because empty image arrays returned earlier.
                if (images.length > 0) {
                    String fd = Base64Utils.encodeBytes(FaceImageUtils.getOutputData(images[0]));
                    // Layout shared by every image entry: for Base64 text T the entry is
                    // md5_32bit(T) + ":jdin:1.0:" + T. The resolution, dazzle and exposure entries
                    // use the same layout behind their RES#, DAZZLE# and EXP# prefixes.
                    fd = "" + MD5Utils.md5_32bit(fd) + ":jdin:1.0:" + fd;
                    request.faceData.add(fd);
                    // imageCRC comes from the first image and apImageCRC from the last; with a
                    // single image, images.length - 1 is 0, so both come from the same image.
                    byte[] securityCode = images[0].securityCode;
                    if (null != securityCode && securityCode.length > 0) {
                        request.imageCRC = Base64Utils.encodeBytes(securityCode);
                        FaceVerifyConfig faceVerifyConfig = (FaceVerifyConfig) params.verifyConfig;
                        if (faceVerifyConfig.verificationSdk.config.apImageCrcFlag) {
                            request.apImageCRC = Base64Utils.encodeBytes(images[images.length - 1].securityCode);
                        }
                    } else {
                        request.imageCRC = "";
                    }
                    // With two images only images[0] is sent; with five images under strategy 2,
                    // faceData holds images[0] and then images[4].
                    if (images.length > 2
                            && ((FaceVerifyConfig) params.verifyConfig).verificationSdk.config.sdk_face_identify_strategy == 2) {
                        // 使用最后一张人脸作为第三张图
                        String third = Base64Utils.encodeBytes(FaceImageUtils.getOutputData(images[images.length - 1]));
                        third = "" + MD5Utils.md5_32bit(third) + ":jdin:1.0:" + third;
                        request.faceData.add(third);
                    }
                }

                FaceVerifyConfig faceVerifyConfig = (FaceVerifyConfig) params.verifyConfig;
                // When the flag is set, a RES# entry is always appended; without resolution data
                // it has an empty hash and an empty payload.
                if (faceVerifyConfig.verificationSdk.config.resolutionImageFlag) {
                    byte[] resolutionData = session.getResolutionImage();
                    if (null != resolutionData && resolutionData.length > 0) {
                        String resolutionFace = Base64Utils.encodeBytes(resolutionData);
                        resolutionFace = "RES#" + MD5Utils.md5_32bit(resolutionFace) + ":jdin:1.0:" + resolutionFace;
                        request.faceData.add(resolutionFace);
                    } else {
                        String resolutionFace = "RES#:jdin:1.0:";
                        request.faceData.add(resolutionFace);
                    }
                }

                // add dazzle image
                List<ColorfulImage> colorfulImages = session.getColorfulImages();
                // Both lists are filled in the same loop, so index i of dazzleColors is the color
                // of the image at index i of dazzleImages.
                if (null != colorfulImages && !colorfulImages.isEmpty()) {
                    List<String> imageData = new ArrayList<>(colorfulImages.size());
                    List<String> imageColor = new ArrayList<>(colorfulImages.size());
                    for (ColorfulImage ci : colorfulImages) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("DAZZLE#");
                        // base64Image is already Base64 text, so it is hashed and embedded as it
                        // is, without encoding it again.
                        sb.append(MD5Utils.md5_32bit(ci.base64Image));
                        sb.append(":jdin:1.0:");
                        sb.append(ci.base64Image);
                        imageData.add(sb.toString());
                        imageColor.add(ci.color);
                    }
                    request.dazzleImages = imageData;
                    request.dazzleColors = imageColor;
                }

                // add exposure image
                FaceImageData exposureData = session.getExposureImage();
                if (null != exposureData) {
                    byte[] data = FaceImageUtils.getOutputData(exposureData);
                    // The exposure fields stay unset when no output data is produced; the CRC
                    // becomes an empty string when there is no security code.
                    if (null != data) {
                        String exposureImage = Base64Utils.encodeBytes(data);
                        exposureImage = "EXP#" + MD5Utils.md5_32bit(exposureImage)
                                + ":jdin:1.0:" + exposureImage;
                        request.exposureImage = exposureImage;
                        byte[] securityCode = exposureData.securityCode;
                        if (null != securityCode && securityCode.length > 0) {
                            request.exposureImageCRC = Base64Utils.encodeBytes(securityCode);
                        } else {
                            request.exposureImageCRC = "";
                        }
                    }
                }

                try {
                    response = VerifyApi.toRequest((FaceVerifyActivity) first, "/f/securityAutoIdauth",
                            request, ResultDataWrapper.class);
                    // The response is stored in the result before the tracker call, which reads
                    // its duration, code and verifyId.
                    apiResult.setResult(response);
                    ((FaceVerifyTracker) session.verifyTracker)
                            .onVerifyApiResponse(response.duration, response.code, response.data.verifyId);
                } catch (CryptoException ce2) {
                    ce2.toString();
                    ((FaceVerifyTracker) session.verifyTracker).trackCryptoFail(ce2);
                    int code;
                    try {
                        // A numeric secretCode becomes the error code; a null or non-numeric one,
                        // such as "abc", falls back to 10002.
                        code = Integer.parseInt(ce2.secretCode);
                    } catch (NumberFormatException ne) {
                        code = 10002;
                    }
                    apiResult.setErrorCode(code);
                } catch (ApiException ape) {
                    ape.getMessage();
                    ((FaceVerifyTracker) session.verifyTracker).onVerifyApiFailed();
                    apiResult.setErrorCode(ape.code);
                    apiResult.setErrorMessage(ape.getMessage());
                } catch (Exception ex) {
                    ((FaceVerifyTracker) session.verifyTracker).onVerifyApiFailed();
                    // Any failure other than crypto and API errors is reported as 10003, with no
                    // message.
                    apiResult.setErrorCode(10003);
                }
                ((com.facebook.fresco.animation.drawable.FaceVerifyResultListener) listener).onResult(apiResult);
                break;
        }
    }

    /**
     * Fixes taskType at 1 for the encryption branch and stores its first parameter in second,
     * matching the argument order that run passes to encryptThreeDesEcb.
     */
    public DispatchTask(String second, String first, IDongBridgeCallback listener) {
        this.taskType = 1;
        this.second = second;
        this.first = first;
        this.listener = listener;
    }
}
