/*
 * Answers a web page's file-input request by opening a media picker and returning the chosen URIs
 * through the page's ValueCallback. onShowFileChooser stores the callback and turns the accept
 * types and mode into an accept string and an item count. openFileChooser then picks a route: the
 * UGC album for image-only, video-only or permitted mixed image/video types, and otherwise the
 * system chooser through MediaUtils. Results arrive through the activity-result callback,
 * registered once per instance, or through handleAlbumResult. The handlers answer through deliver
 * or cancelFileChooser, both of which clear the callback, and they lock this object together with
 * the block that stores it.
 */
package com.weltetia.hybrid.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.FileChooserParams;
import com.jd.libs.xwin.interfaces.IShowFileChooser;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.lifecycle.WebViewLifecycleCallback;
import com.weltetia.common.unification.album.LocalMedia;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.web.R;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.common.web.util.MediaUtils;
import com.weltetia.common.web.util.WebUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.jdtoast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaFileChooser implements IShowFileChooser {
    public final String tag = MediaFileChooser.class.getSimpleName();
    /**
     * Context of the web view from the latest openFileChooser call. isFileTooLarge uses it for its
     * toast and skips the toast while it is null.
     */
    public Context context;

    /**
     * getAndSet(true) returns false only on the first call, so the lifecycle callback is
     * registered exactly once for this instance.
     */
    public final AtomicBoolean listenerRegistered = new AtomicBoolean(false);
    /**
     * Final URL of the page that last opened the chooser. Mixed image/video types may use the UGC
     * album only when this URL matches the wvUGCWhite list.
     */
    public String currentUrl;

    @Override
    public final boolean onShowFileChooser(
            IXWinView webView,
            ValueCallback<Uri[]> uploadFiles,
            FileChooserParams fileChooserParams) {

        // With no view, the method returns false and stores no callback.
        if (webView == null) {
            return false;
        }

        currentUrl = webView.getFinalUrl();

        // 注册页面生命周期回调（只注册一次）
        if (!listenerRegistered.getAndSet(true)) {
            // The callback is attached to the view from the first call; later calls with other
            // views register nothing new.
            webView.registerWebViewLifecycleCallbacks(new WebViewLifecycleCallback() {

                @Override
                public final void onActivityResult(
                        int requestCode,
                        int resultCode,
                        @Nullable Intent intent) {

                    // 按请求码分发：文件选择、图片选择、视频选择、拍摄
                    if (requestCode == 10
                            || requestCode == 12) {
                        // Codes 10 and 12 pass RESULT_OK as the expected code, so the intent's URI
                        // is used only on a successful result. Code 12 is the one openFileChooser
                        // gives to MediaUtils.fileChoose.
                        handleSelectFileResult(resultCode, Activity.RESULT_OK, intent);
                    } else if (requestCode == 291
                            || requestCode == 293) {
                        handleSelectMediaResult(intent, true, resultCode);
                    } else if (requestCode == 295
                            || requestCode == 297) {
                        handleSelectMediaResult(intent, false, resultCode);
                    } else if (requestCode == 13) {
                        // Code 13 is handled as a video capture and 17 as a photo capture,
                        // matching the isPhoto argument each passes.
                        handleCaptureResult(intent, false);
                    } else if (requestCode == 17) {
                        handleCaptureResult(intent, true);
                    }
                }
            });
        }

        synchronized (this) {
            Log.d(tag, "uploadFileApi21 called by webviewcore");

            // Replaces any earlier callback. Each result handler answers whichever callback is
            // stored when its result arrives.
            uploadCallback = uploadFiles;

            String accept = "";
            // Mode 0 allows one item; any other mode allows up to nine.
            int count = fileChooserParams.getMode() == 0 ? 1 :
                    9;

            // A single accept type is used as it is. Several types are joined with commas, and
            // empty entries are skipped. Example: [image/png, image/jpeg] becomes
            // image/png,image/jpeg.
            if (fileChooserParams.getAcceptTypes() != null) {
                if (fileChooserParams.getAcceptTypes().length == 1) {
                    accept = fileChooserParams.getAcceptTypes()[0];
                } else if (fileChooserParams.getAcceptTypes().length > 1) {
                    for (String tmp : fileChooserParams.getAcceptTypes()) {
                        if (!TextUtils.isEmpty(tmp)) {
                            if (TextUtils.isEmpty(accept)) {
                                accept = tmp;
                            } else {
                                accept = accept + "," + tmp;
                            }
                        }
                    }
                }
            }

            openFileChooser(
                    webView,
                    accept,
                    fileChooserParams.isCaptureEnabled(),
                    count);
        }
        // Returning true claims the request; a result handler answers the callback later.
        return true;
    }

    public ValueCallback<Uri[]> uploadCallback;

    public final void openFileChooser(
            IXWinView webView,
            String acceptType,
            boolean capture,
            int count) {

        Log.d(tag, "gotoFileChooser,acceptType:" + acceptType);

        // reportFlag names the route taken. While it is empty, no UGC album has been opened, and
        // each later branch runs only in that case.
        String reportFlag = "";

        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "video/*;image/*;audio/*";
        }
        Context context = webView.getContext();
        if (context == null) {
            return;
        }
        this.context = context;
        if (!TextUtils.isEmpty(acceptType)) {
            // Splits on semicolons and commas, so image/png;image/jpeg and image/png,image/jpeg
            // give the same tokens. Every token must contain image/ for the photo route.
            String[] arr1 = acceptType.split(";|,");
            if (arr1 != null && arr1.length > 0) {
                boolean flag = true;
                for (String tmp1 : arr1) {
                    if (!tmp1.contains("image/")) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    /**
                     * 选择类型均为图片时，调用UGC相册
                     */
                    JDJSONObject params = new JDJSONObject();
                    params.put("mChannel", "JDHybrid");
                    params.put("darkMode", true);
                    // With capture, the camera opens directly and the album is hidden. Without it,
                    // the album allows up to count images.
                    if (capture) {
                        params.put("openPageType", "TAKE_PHOTO");
                        params.put("allowMediaType", "IMAGE_ONLY_HIDE_VIDEO");
                        params.put("isShowAlbum", false);
                    } else {
                        params.put("allowMediaType", "IMAGE_ONLY_HIDE_VIDEO");
                        params.put("openPageType", "ALBUM");
                        params.put("canSelectMediaCount", count);
                        params.put("cameraOrVideoAction", 1);
                    }
                    if (Log.D) {
                        Log.d("Function", "调用UGC相册：" + params.toJSONString());
                    }

                    JDRouter.to("MediaMakerSimpleRouter", "show")
                            .putString("data", params.toJSONString())
                            .callBackListener(new BiometricModule(this))
                            .jump(context);
                    reportFlag = "getPhotoFile";
                }
            }
        }

        // Video-only types take the same kind of album route. Album selection here is fixed at one
        // item whatever count is.
        if (TextUtils.isEmpty(reportFlag) && !TextUtils.isEmpty(acceptType)) {
            String[] arr1 = acceptType.split(";|,");
            if (arr1 != null && arr1.length > 0) {
                boolean flag = true;
                for (String tmp1 : arr1) {
                    if (!tmp1.contains("video/")) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    JDJSONObject params = new JDJSONObject();
                    params.put("mChannel", "JDHybrid");
                    params.put("darkMode", true);

                    if (capture) {
                        // Capture records video with 60 and 2 as the maximum and minimum recording
                        // limits and the album hidden.
                        params.put("openPageType", "RECORD_VIDEO");
                        params.put("videoRecordMaxTime", 60);
                        params.put("videoRecordMinTime", 2);
                        params.put("isShowAlbum", false);
                        params.put("allowMediaType", "VIDEO_ONLY_HIDE_IMAGE");
                    } else {
                        params.put("allowMediaType", "VIDEO_ONLY_HIDE_IMAGE");
                        params.put("openPageType", "ALBUM");
                        params.put("canSelectMediaCount", 1);
                        params.put("cameraOrVideoAction", 1);
                    }
                    if (Log.D) {
                        Log.d("Function", "调用UGC相册选择视频：" + params.toJSONString());
                    }
                    JDRouter.to("MediaMakerSimpleRouter", "show")
                            .putString("data", params.toJSONString())
                            .callBackListener(new AddressState(this))
                            .jump(context);
                    reportFlag = "getVideoFile";
                }
            }
        }

        if (TextUtils.isEmpty(reportFlag)) {
            if (webView.getActivity() == null) {
                // With no activity, no chooser is started and the page gets a null answer at once.
                // The report still uses the flag fileChoose.
                cancelFileChooser();
            } else {
                String wvUGCWhite = ConfigUtil.getString("wvUGCWhite", "");
                boolean isWhiteConfig = WebUtils.hostListWithKeyWord(currentUrl, wvUGCWhite);
                // Mixed image/video goes to the UGC album only when the switch (default true) is
                // on and currentUrl matches wvUGCWhite. The number of items allowed follows
                // count.
                if (ConfigUtil.getBoolean("wvUGC-Video-Image", true) &&
                        !TextUtils.isEmpty(acceptType)) {

                    String[] arr1 = acceptType.split(";|,");
                    if (arr1 != null && arr1.length > 0) {
                        boolean flag = true;
                        for (String tmp1 : arr1) {
                            if (!tmp1.contains("video/") && !tmp1.contains("image/")) {
                                flag = false;
                                break;
                            }
                        }

                        if (flag) {
                            if (isWhiteConfig) {
                                JDJSONObject params = new JDJSONObject();
                                params.put("mChannel", "JDHybrid");
                                params.put("darkMode", true);
                                params.put("allowMediaType", "BOTH");
                                params.put("openPageType", "ALBUM");
                                params.put("canSelectMediaCount", count);
                                params.put("cameraOrVideoAction", 1);
                                if (Log.D) {
                                    Log.d("Function", "调用UGC相册-多选类型: " + params.toJSONString());
                                }
                                JDRouter.to("MediaMakerSimpleRouter", "show")
                                        .putString("data", params.toJSONString())
                                        .callBackListener(new AddressController(this))
                                        .jump(context);

                                // 追踪到后台
                                reportFlag = "getMultipleAcceptFromUGC";
                            }
                        }
                    }
                }

                if (TextUtils.isEmpty(reportFlag)) {
                    // System chooser fallback; its result comes back with request code 12.
                    MediaUtils.fileChoose(webView.getActivity(), acceptType, 12);
                }
            }
        }

        // The report uses the bridge view's current URL, or an empty string if there is none, plus
        // the route flag and the count joined by two dashes.
        String tmp = "";
        if (webView.getBridgeWebView() != null) {
            tmp = webView.getBridgeWebView().getUrl();
        }
        if (TextUtils.isEmpty(tmp)) {
            tmp = "";
        }
        if (TextUtils.isEmpty(reportFlag)) {
            reportFlag = "fileChoose";
        }
        ExceptionReporter.reportWebViewCommonError("openFileChooser", tmp, acceptType, reportFlag +
                "--" + count);
    }

    // 取消回调
    public final synchronized void cancelFileChooser() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    /**
     * Hands result to the pending callback, if any. The callback is copied and then cleared before
     * invoking, so a re-entrant call cannot answer twice.
     */
    private synchronized void deliver(Uri[] result) {
        ValueCallback<Uri[]> callback = uploadCallback;
        if (callback != null) {
            uploadCallback = null;
            callback.onReceiveValue(result);
        }
    }

    // 拍照拍视频
    public final synchronized void handleCaptureResult(Intent data, boolean isPhoto) {
        try {
            if (uploadCallback == null) {
                return;
            }
            if (data == null) {
                deliver(null);
                return;
            }

            String filePath;
            if (isPhoto) {
                filePath = MediaUtils.processPhotoCaptureResult(data);
            } else {
                filePath = MediaUtils.processVideoCaptureResult(data);
            }

            if (!TextUtils.isEmpty(filePath)) {
                Uri uri = filePath.startsWith("content:") ? Uri.parse(filePath) : Uri.fromFile(new File(filePath));
                Uri[] uris = new Uri[]{uri};
                deliver(uris);
            } else {
                deliver(null);
            }
        } catch (Exception e) {
            Log.e(tag, "recordMediaBack", e);
            // On any failure the page still gets a null answer.
            cancelFileChooser();
        }
    }

    // 相册选择
    public final synchronized void handleSelectMediaResult(
            Intent data,
            boolean isPhoto,
            int resultCode) {
        try {
            if (uploadCallback == null) {
                return;
            }

            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<String> filePaths = null;
                if (isPhoto) {
                    filePaths = MediaUtils.processPhotoSelectResult(data);
                } else {
                    filePaths = MediaUtils.processVideoSelectResult(data);
                }

                if (filePaths == null || filePaths.isEmpty()) {
                    result = null;
                } else {
                    ArrayList<Uri> uris = new ArrayList<>(filePaths.size());
                    for (String path : filePaths) {
                        if (!TextUtils.isEmpty(path)) {
                            // One oversized photo file cancels the whole selection (a content item
                            // has no file to measure). The page gets null rather than a partial list.
                            if (isPhoto && isFileTooLarge(path)) {
                                cancelFileChooser();
                                return;
                            }
                            uris.add(path.startsWith("content:") ? Uri.parse(path) : Uri.fromFile(new File(path)));
                        }
                    }
                    result = uris.toArray(new Uri[0]);
                }
            }

            deliver(result);
        } catch (Exception e) {
            Log.e(tag, "selectMediaBack", e);
            cancelFileChooser();
        }
    }

    /*
     * 上传文件回调
     *
     */
    public final synchronized void handleSelectFileResult(
            int resultCode,
            int result,
            Intent data) {
        try {
            if (uploadCallback == null) {
                return;
            }
            Uri uri = null;
            if (data != null && resultCode == result) {
                uri = data.getData();
            }

            if (uri != null) {
                Log.d(tag, "selectFileBack-URI: " + uri);

                deliver(new Uri[]{uri});
            } else {
                deliver(null);
            }
        } catch (Exception e) {
            Log.e(tag, "selectFileBack", e);
            cancelFileChooser();
        }
    }

    // 选择的图片超过30M处理
    public final boolean isFileTooLarge(String photoPath) throws Exception {
        if (TextUtils.isEmpty(photoPath)) {
            return false;
        }
        File file = new File(photoPath);
        float fileSizeInM = file.length() / 1048576f;
        int limit = 30;
        if (fileSizeInM > limit) {
            try {
                if (context != null) {
                    ToastUtils.shortToast(
                            String.format(
                                    context.getResources().getString(R.string.uni_photo_size_max),
                                    limit));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Parses the album's JSON string answer. Only the action JDMMNoitifyAlbumDidSelectMedia
     * delivers files. Any other action, a result that is not a string, or a list that will not
     * parse answers null, and an exception cancels the chooser.
     */
    public static void handleAlbumResult(MediaFileChooser base, Object result) {
        try {
            if (result instanceof String) {
                // 将json字符串结构解析
                JDJSONObject jsonObject = JDJSON.parseObject((String) result);
                // 回传的动作在action字段中
                String callName = jsonObject.optString("action");
                if ("JDMMNoitifyAlbumDidSelectMedia".equals(callName)) {
                    // 转换json数据为数组
                    List<LocalMedia> selectList = JDJSON.parseArray(jsonObject.optString("result"), LocalMedia.class);

                    if (selectList != null) {
                        LinkedList<Uri> filePaths = new LinkedList<>();

                        for (LocalMedia localMedia : selectList) {
                            Uri fileUri = null;

                            // Each item's URI takes priority over its path. Items with neither are
                            // dropped, so the page may receive an empty array.
                            if (localMedia.getUri() != null) {
                                fileUri = localMedia.getUri();
                            } else if (localMedia.getPath() != null) {
                                File file = new File(localMedia.getPath());
                                fileUri = Uri.fromFile(file);
                            }

                            if (fileUri != null) {
                                filePaths.add(fileUri);
                            }
                        }

                        base.deliver(filePaths.toArray(new Uri[0]));
                    } else {
                        base.handleSelectFileResult(0, 0, null);
                        if (Log.D) {
                            Log.d("Error", "相册数据解析异常：返回数据无法解析到数组");
                        }
                    }
                } else {
                    // 取消选择
                    base.handleSelectFileResult(0, 0, null);
                    if (Log.D) {
                        Log.d("Function", "用户选择取消");
                    }
                }
            } else {
                // 回传数据不合法
                base.handleSelectFileResult(0, 0, null);
                if (Log.D) {
                    Log.d("Error", "相册数据解析异常：返回数据不合法，不是一个String");
                }
            }
        } catch (Exception e) {
            if (Log.D) {
                Log.d("Error", "相册数据解析异常：" + e.getMessage());
            }
            if (base != null) {
                base.cancelFileChooser();
            }
        }
    }

}
