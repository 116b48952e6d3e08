/*
 * Handles the result of an album-picking route by turning the first picked image into base64 JPEG
 * data and posting it to the hosting activity as an ImageSrcTask for the file-pick plugin. The
 * no-selection and error callbacks only log in debug builds.
 */
package app.bridge2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.libs.xwin.Log;
import com.jd.taronative.basic.predownload.ImageSrcTask;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.unification.album.LocalMedia;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.utils.JdWebViewFunctionUtil;
import com.weltetia.hybrid.bridge.FilePickPlugin;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.secure.Base64;

import java.io.ByteArrayOutputStream;
import java.util.List;

public final class AlbumSelectCallback implements CallBackWithReturnListener {
    public final FilePickPlugin filePickPlugin;
    public AlbumSelectCallback(FilePickPlugin plugin) {
        this.filePickPlugin = plugin;
    }

    @Override
    final public void onComplete() {
        if (Log.D) {
            Log.d("Function", "未选择相册回调");
        }
    }

    @Override
    final public void onError(int code) {
        if (Log.D) {
            Log.d("Function", "打开相册失败：" + code);
        }
    }

    @Override
    final public void onComplete(Object object) {
        if (Log.D) {
            Log.d("Function", "相册选择router回调：" + object);
        }
        // Only a JSON string payload is handled; any other object returns at once.
        if (!(object instanceof String)) return;
        JDJSONObject json =   JDJSON.parseObject((String) object);
        String action = json.optString("action");
        // Only the album-selected notification action goes on; any other action is dropped.
        if (!"JDMMNoitifyAlbumDidSelectMedia".equals(action)) return;
        String result = json.optString("result");
        List<LocalMedia> list = JDJSON.parseArray(result, LocalMedia.class);
        if (list == null) return;
        // Only the first media entry in the result is used.
        String path = list.get(0).getPath();
        if (TextUtils.isEmpty(path)) return;
        Bitmap bitmap = JdWebViewFunctionUtil.getBitmapFromPath(path, false);
        if (null == bitmap) return;

        Activity activity = BridgeUtils.getActivity(filePickPlugin.webView.getView());
        // Posting needs a BaseActivity host; with any other host the image is dropped.
        if (activity instanceof BaseActivity) {
            String base64Data;
            try {
                // A missing or non-numeric quality setting throws here and lands in the catch,
                // which leaves base64Data null so nothing is posted.
                int quality = Integer.parseInt(Configuration.getProperty("discussUploadImageQuality"));
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                // The bitmap is recycled once its JPEG bytes are in the stream, since only the
                // bytes are used after this.
                bitmap.recycle();
                byte[] bytes = stream.toByteArray();
                if (Log.D) {
                    Log.d("XWebView", "3.length -->> " + bytes.length);
                }
                base64Data = Base64.encodeBytes(bytes);
            } catch (Throwable e) {
                bitmap.recycle();
                base64Data = null;
            }
            if (TextUtils.isEmpty(base64Data)) return;
            ((BaseActivity) activity).post(new ImageSrcTask(filePickPlugin, base64Data, path));
        }
    }
}
