/*
 * Bridge plugin that saves an image passed as imgUrl in the JSON parameter of the saveBase64Image
 * action, under the fixed name sharePosterBase64.png, and answers the page with a JSON object
 * whose result flag starts as false. The save runs through ImageSaveUtils with an
 * ImageSaveCallback built from the bridge callback and that same object. When a path is reported,
 * onImageSaved sets result to true and adds filePath before answering.
 */
package com.weltetia.common.share;

import ag.TaroNativeLogger;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.utils.MobileConfigSwitchUtils;
import com.weltetia.jdshare.sdk.utils.ImageSaveUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ui.ImageSaveCallback;

/**
 * <pre>
 *     @description: H5 调用的桥接插件，将传入的图片保存到手机本地，并回调保存结果和文件路径
 * </pre>
 */
@Keep
public class ShareCacheImagePlugin implements IBridgePlugin {

    /**
     * 图片保存结果回调
     *
     *
     * @param callback   回调
     * @param jsonObject jsonObject
     * @param code       回调码
     * @param imgPath    图片路径
     */

    public static void onImageSaved(IBridgeCallback callback, JSONObject jsonObject, int code, String imgPath) {

        // Public entry that only forwards, so code outside this class can report a save result.
        handleImageSaved(callback, jsonObject, code, imgPath);
    }

    @Override
    public boolean execute(@Nullable IBridgeWebView webView, @Nullable String action, @Nullable String param, @Nullable IBridgeCallback callback) {
        TaroNativeLogger.logInfo(":", action, "ShareCacheImagePlugin");
        // Without a callback nothing can be answered, so false is returned and no work is done.
        if (callback == null) {
            return false;
        }
        JSONObject seniorUrl = new JSONObject();
        try {
            // Every early answer below sends this same object, so the page sees result false
            // unless a saved path later sets it to true.
            seniorUrl.put("result", false);//默认false
        } catch (JSONException e) {
            callback.onError("error");
            return true;
        }
        // When this config switch reads true, the save is skipped and the page gets result false.
        if (MobileConfigSwitchUtils.getUtilBooleanConfigSwitch("isShareSaveBase64Image")) {//开关打开时不保存图片，直接返回默认结果
            callback.onSuccess(seniorUrl);
            return true;
        }
        // Any other action returns true without calling back at all.
        if ("saveBase64Image".equals(action)) {//保存图片到手机
            if (TextUtils.isEmpty(param)) {
                callback.onSuccess(seniorUrl);
                return true;
            }

            JSONObject paramJSON = null;
            try {
                // A malformed param is only logged; imgUrl then stays empty and is still passed to
                // the save call.
                paramJSON = new JSONObject(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String imgUrl = "";

            if (paramJSON != null) {
                imgUrl = paramJSON.optString("imgUrl", "");
            }

            // The save callback holds the same seniorUrl instance, so a later result is written
            // into the object created above.
            ImageSaveCallback imageSaveCallback = new ImageSaveCallback(callback, seniorUrl);

            // The context comes from the web view's Android view; without one, the page gets
            // result false at once.
            if (null != webView && null != webView.getView()) {
                final Context context = webView.getView().getContext();
                ImageSaveUtils.INSTANCE.saveImageToLocal(context, imgUrl, "sharePosterBase64.png", imageSaveCallback);
            } else {
                //说明webView异常了，走默认参数
                callback.onSuccess(seniorUrl);
            }
        }

        return true;
    }

    /**
     * 处理图片保存结果回调
     *
     * @param callback   回调
     * @param jsonObject jsonObject
     * @param code       回调码
     * @param imgPath    图片路径
     */

    private static void handleImageSaved(IBridgeCallback callback, JSONObject jsonObject, int code, String imgPath) {

        if (callback != null) {
            // A null or empty path counts as failure, and the object is passed on as received.
            if (!TextUtils.isEmpty(imgPath)) {//保存图片到手机成功
                try {
                    jsonObject.put("result", true);  //保存图片到手机  成功或失败
                    jsonObject.put("filePath", imgPath);  //手机文件路径
                    callback.onSuccess(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                callback.onSuccess(jsonObject);
            }
        }
    }
}
