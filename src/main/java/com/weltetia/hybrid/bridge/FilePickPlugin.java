/*
 * Lets a web page choose an image or media file through native Android UI. An "imageUpload" call
 * stores the calling web view and shows a chooser dialog; the dialog's item listener receives this
 * plugin, the item labels and the activity. Every other action goes to BaseNotifyBridge. The
 * handleMultiMedia override sends multiMedia requests to one MultiMedia helper, created on first
 * use, and destroy drops the stored view and cancels that helper.
 */
package com.weltetia.hybrid.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.framework.json.JDJSON;
import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.libs.xwin.Log;
import com.jd.xbridge.annotation.Actions;
import com.jd.xbridge.base.Destroyable;
import com.jd.xbridge.base.IBridgeCallback;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.R;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.common.web.entity.JsInputEntity;
import com.weltetia.hybrid.utils.MediaHelper;
import com.weltetia.hybrid.utils.MultiMedia;
import com.weltetia.jdsdk.config.Configuration;

import app.bridge2.AlbumSelectCallback;
import app.bridge2.FilePickDialogListener;

@Actions({"imageUpload", "notifyMessageToNative"})
public class FilePickPlugin extends BaseNotifyBridge implements Destroyable {

    // Created on the first accepted multiMedia request and reused afterwards; destroy cancels it
    // but keeps the reference.
    public MultiMedia multiMedia;

    // Set only when imageUpload finds an activity, so it holds the view from the latest such call;
    // destroy resets it to null.
    public IBridgeWebView webView;

    // Opens the UGC album through the media maker router.
    public static void openUgcAlbum(FilePickPlugin filePickPlugin, Activity activity, boolean fromCamera) {
        JDJSON jdjsonObject = MediaHelper.getJdjsonObject(fromCamera, 1);
        if (Log.D) {
            Log.d("Function", "调用UGC相册：" + jdjsonObject.toJSONString());
        }
        // The callback is built around the given plugin, and the route is opened from the supplied
        // activity.
        JDRouter.to("MediaMakerSimpleRouter", "show").putString("data", jdjsonObject.toJSONString())
                .callBackListener(new AlbumSelectCallback(filePickPlugin)).jump(activity);
    }

    @Override // com.jd.xbridge.base.Destroyable
    public final void destroy() {
        this.webView = null;
        MultiMedia multiMedia = this.multiMedia;
        // Destroy can run before any multiMedia request has arrived, so the helper may still be
        // null here.
        if (multiMedia != null) {
            multiMedia.onCancel();
        }
    }

    @Override // com.weltetia.hybrid.bridge.BaseNotifyBridge
    public final void handleMultiMedia(IBridgeWebView view, String businessType, String params, String callBackName) throws Exception {
        Activity activity;
        // Any failed check returns without a reply, and the checks run in order: a null view stops
        // the call before getView is reached, and the activity is looked up only after the type,
        // callback name and view checks pass.
        if (!"multiMedia".equals(businessType) || TextUtils.isEmpty(callBackName) || view == null || (activity = BridgeUtils.getActivity(view.getView())) == null) {
            return;
        }
        JsInputEntity jsInputEntity = new JsInputEntity();
        jsInputEntity.businessType = businessType;
        jsInputEntity.callBackName = callBackName;
        jsInputEntity.params = params;
        if (this.multiMedia == null) {
            this.multiMedia = new MultiMedia();
        }
        this.multiMedia.getMediaFile(view, activity, jsInputEntity);
    }

    @Override // com.jd.xbridge.base.IBridgePlugin
    public final boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String action, @Nullable String params, @Nullable IBridgeCallback iBridgeCallback) {
        if ("imageUpload".equals(action)) {
            if (iBridgeWebView != null) {
                Activity activity = BridgeUtils.getActivity(iBridgeWebView.getView());
                if (activity == null) {
                    return true;
                }
                this.webView = iBridgeWebView;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.get_image_tip);
                String[] strArr;
                // With photoShut true the list holds only the photos label; otherwise camera comes
                // first, so the same item index means a different source in each case, and the
                // listener receives this exact array.
                if (Configuration.getBooleanProperty("photoShut", Boolean.FALSE)) {
                    strArr = new String[]{activity.getString(R.string.image_from_photos)};
                } else {
                    strArr = new String[]{activity.getString(R.string.image_from_camera), activity.getString(R.string.image_from_photos)};
                }
                builder.setItems(strArr, new FilePickDialogListener(this, strArr, activity));
                builder.show();
            }
        } else {
            // The method returns true in every branch, including imageUpload with a null view or
            // with no activity.
            super.execute(iBridgeWebView, action, params, iBridgeCallback);
        }
        return true;
    }
}
