/*
 * Static helpers for the share panel. They turn bitmaps into JPEG bytes or Base64 text, downsample
 * or shrink images to a target width, and copy an image into the app's external "image" folder.
 * They also convert sizes from a 750-wide design into pixels, merge share parameters into one JSON
 * string, and send click, exposure and system tracking events through the reporter that
 * ShareConfig supplies. Every reporting helper passes the fixed page name "ShareActivity" and
 * blank strings for the fields it does not use.
 */
package com.weltetia.sdk.jdshare.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.JDShareFileUtils;
import com.weltetia.common.utils.ShareValues;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdshare.sdk.ShareConfig;
import com.weltetia.jdshare.sdk.entity.PanelModel;
import com.weltetia.jdshare.sdk.utils.MtaTempUtil;
import com.weltetia.sdk.utils.DPIUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Random;

public final class ToolUtil {

    static {
        new Random();
    }

    public interface IImageSaveListener {
    }

    /**
     * base64压缩
     *
     * @param bitmap
     * @return
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        // Encodes the bitmap as a JPEG at quality 100, then as Base64 with default flags, which
        // adds line breaks. Any throwable from compressing or encoding yields null, and the
        // finally block closes the stream on every path.
        String base64String = null;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bitmapBytes = baos.toByteArray();
            if (bitmapBytes != null) {
                base64String = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
            return base64String;
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 权限监听器
     */
    public interface IPermissionListener {
    }

    /**
     * //保存到本地文件
     *
     * @param mainActivity
     * @param localImagePath
     * @return
     */
    public static String copyToImageDir(ShareActivity mainActivity, String localImagePath) {
        // Returns "" when the source file is missing, the copy fails or anything throws. It
        // returns the path unchanged when the file already sits directly in the image folder, and
        // otherwise the new path inside that folder.
        String ret = "";
        try {
            File localFile = new File(localImagePath);
            String shareImageDir = mainActivity.getExternalFilesDir(null) + File.separator + "image";
            if (!localFile.exists()) {
                return ret;
            }
            // The parent folders are compared as plain strings, so the same folder written another
            // way does not match and the file is copied anyway.
            if (TextUtils.equals(shareImageDir, localFile.getParent())) {
                // 本身就在image目录，无须复制保存
                return localImagePath;
            }

            String localFileName = localFile.getName();
            if (!TextUtils.isEmpty(localFileName)) {
                //复制到image目录
                String toImagePath = shareImageDir + File.separator + localFileName;
                File file = new File(toImagePath);
                // Removes any earlier file with the same name, so the copy replaces it rather than
                // leaving stale content.
                file.delete();
                if (JDShareFileUtils.saveToFile(toImagePath, localImagePath)) {
                    ret = toImagePath;
                }
            }
        } catch (Throwable e1) {
        }
        return ret;
    }

    /**
     * 限定最大不超过maxByteCount的byte[]数据
     *
     * @param bitmap
     * @return
     */
    public static byte[] compressBitmapToMaxSize(Bitmap bitmap, int maxByteCount) {
        // Starting with an empty array makes the loop run at least once.
        byte[] mBytes = new byte[0];
        int mQuality = 95;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (mBytes.length == 0 || mBytes.length > maxByteCount) {
            // Quality goes 95, 85, ..., 5, so there are at most ten passes. If even quality 5 is
            // above maxByteCount, the loop stops at -5 and returns that larger quality-5 result.
            if (mQuality <= 0) {//压缩到质量为0时退出压缩
                break;
            }
            //重置arraybuff
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
            //每次都减少10
            mQuality -= 10;
            //赋值
            mBytes = baos.toByteArray();
        }
        return mBytes;
    }

    /**
     * 按750宽的设计尺寸换算成屏幕像素
     *
     * @return
     */
    public static int scaleToScreenWidth(int offset, Context context) {
        int width;
        // On these phones the design offset is scaled first, and the width used is the longer
        // screen side, so orientation does not change the result.
        if (ShareValues.isIsFullScreenPhone1700()) {
            offset = (int) (ShareValues.getFullScreenModeScaleValue() * offset);
        }
        if (ShareValues.isIsFullScreenPhone1700()) {
            if (context instanceof Activity) {
                int alternative = DPIUtil.getAppWidth((Activity) context);
                int alternative1 = DPIUtil.getAppHeight((Activity) context);
                int maxLength = Math.max(alternative, alternative1);
                width = maxLength;
            } else {
                int alternative = DPIUtil.getWidth(context);
                int alternative1 = DPIUtil.getHeight(context);
                int maxLength = Math.max(alternative, alternative1);
                width = maxLength;
            }
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                width = DPIUtil.getAppWidth(activity);
            } else {
                width = DPIUtil.getWidth(context);
            }
        }
        // Converts from the 750 design width and rounds. For example, width 1080 and offset 100
        // give 1080*100/750 = 144.0, plus 0.5, which truncates to 144.
        return (int) (width * offset / 750.0f + 0.5f);
    }

    public static String cachedImagePath;

    /**
     * Decodes twice: the first pass reads only the bounds, and the second decodes with a sample
     * size of ceil(outWidth / maxBitmapWidth). For example, 1500 against 720 gives ceil(2.08) = 3,
     * while 500 against 720 gives 1, a full-size decode.
     */
    public static Bitmap decodeSampledByteArray(byte[] res, float maxBitmapWidth) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(res, 0, res.length, options);
        int inSampleSize = (int) Math.ceil(options.outWidth / maxBitmapWidth);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(res, 0, res.length, options);
    }


    /**
     * Same two-pass bounds-then-decode sampling as decodeSampledByteArray, reading from a file
     * path instead of a byte array.
     */
    public static Bitmap decodeSampledFile(String localImagePath, float maxBitmapWidth) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localImagePath, options);
        int inSampleSize = (int) Math.ceil(options.outWidth / maxBitmapWidth);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(localImagePath, options);
    }

    /**
     * 获取传递的json
     *
     * @param shareInfo
     * @return
     */
    public static String buildShareParamsJson(ShareInfo shareInfo, String paramsJson) {
        try {
            // When paramsJson is non-empty and the share source parses to an object, each key from
            // paramsJson is written into that object as a string. Keys that clash take the
            // paramsJson value, and the mta params are then added.
            if (!TextUtils.isEmpty(paramsJson)) {
                if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getShareSource())) {
                    JDJSONObject baseObj = JDJSON.optParseObject(shareInfo.getShareSource());
                    if (baseObj != null) {
                        JDJSONObject obj = JDJSON.optParseObject(paramsJson);
                        if (obj != null) {
                            for (String key : obj.keySet()) {
                                baseObj.put(key, obj.getString(key));
                            }
                        }
                        //添加mta参数
                        MtaTempUtil.addMtaParam(baseObj, shareInfo.getMtaParams());
                        //返回
                        return baseObj.toJSONString();
                    }
                }
                // If the share source is empty or does not parse, paramsJson alone is parsed and
                // given the mta params.
                if (shareInfo != null) {
                    JDJSONObject obj = JDJSON.optParseObject(paramsJson);
                    //添加mta参数
                    MtaTempUtil.addMtaParam(obj, shareInfo.getMtaParams());
                    //返回
                    return obj.toJSONString();
                }
                // With no ShareInfo, the caller's JSON is returned untouched.
                return paramsJson;
            } else {
                if (shareInfo != null) {
                    // With empty paramsJson, the result is the share source, or an empty object
                    // when it does not parse, plus the mta params. Any exception along these paths
                    // yields "".
                    JDJSONObject jsObj = JDJSON.optParseObject(shareInfo.getShareSource());
                    if (jsObj == null) {
                        jsObj = new JDJSONObject();
                    }
                    //添加mta参数
                    MtaTempUtil.addMtaParam(jsObj, shareInfo.getMtaParams());
                    return jsObj.toJSONString();
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static Bitmap scaleBitmapToWidth(Bitmap bitmap, float maxWidth) {
        // Only shrinks, never enlarges. For example, width 1440 with maxWidth 720 gives scale 0.5,
        // and the height is halved too. A bitmap that is not wider comes back as the same
        // instance.
        if (bitmap.getWidth() > maxWidth) {
            float scale = maxWidth / bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap sacleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return sacleBitmap;
        } else {
            return bitmap;
        }
    }

    public static void reportSharePanelPop(PanelModel panelModel) {
        if (panelModel != null && panelModel.shareInfo != null) {
            String shopId = panelModel.shareInfo.getUrl();
            // Builds "1_0", then "_0" when there is a banner and "_1" when there is not, then "_1"
            // when there is a friend list and "_0" when there is not. A panel with a banner and a
            // friend list gives "1_0_0_1".
            String sourceCode = "1_0" + (panelModel.hasBanner ? "_0" : "_1") + (panelModel.haveFriendList() ? "_1" : "_0");
            Context context = ShareConfig.getContext();
            String extVal = panelModel.getJsonParams();
            try {
                // Adds costTime (only when a start time was recorded) and the union-interface flag
                // to the panel's JSON. If parsing or writing throws, the original extVal string is
                // sent unchanged.
                JDJSONObject extJSONObject = JDJSON.optParseObject(extVal);
                final long startTime = MtaTempUtil.getStartTime();
                if (startTime > 0) {
                    extJSONObject.put("costTime", System.currentTimeMillis() - startTime);
                }
                extJSONObject.put("useUnionInterfaceSwitch", MtaTempUtil.isIsServerData() ? "1" : "0");
                extVal = extJSONObject.toJSONString();
            } catch (Throwable ignored) {
            }
            ShareConfig.getMtaImpl().sendClickDataWithExt(context, "Share_SharePanelPop", shopId, "", "", "ShareActivity", sourceCode, "", extVal, null);
        }
    }

    public static void sendClickData(String eventID, String shareBin, String partId, String extVal) {
        ShareConfig.getMtaImpl().sendClickDataWithExt(ShareConfig.getContext(), eventID, shareBin, "", "", "ShareActivity", partId, "", extVal, null);
    }

    public static void sendClickDataWithState(String eventID, String shareBin, String partId, String extVal, boolean isSelected) {
        // Appends "_1" or "_0" to partId depending on isSelected, for example "copy" becomes
        // "copy_1".
        ShareConfig.getMtaImpl().sendClickDataWithExt(ShareConfig.getContext(), eventID, shareBin, "", "", "ShareActivity", partId + (isSelected ? "_1" : "_0"), "", extVal, null);
    }

    public static void sendExposureData(String eventID, String shareBin, String partId, String extVal) {
        ShareConfig.getMtaImpl().sendExposureDataWithExt(ShareConfig.getContext(), eventID, shareBin, "", "ShareActivity", partId, extVal, null);
    }

    public static void sendQrCodeSysData(String eventID, String shareBin, String extVal) {
        // Takes its context from JdSdk rather than ShareConfig and always reports the part id
        // "QRCode_0".
        final Context jdContext = JdSdk.getInstance().getApplicationContext();
        String partId = "QRCode".concat("_0");
        //MTA 二维码数据上报
        ShareConfig.getMtaImpl().sendSysData(jdContext, eventID, shareBin, "", "ShareActivity", partId, extVal, "", "", "", null, null);
    }
}
