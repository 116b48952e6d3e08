/*
 * Receives the result of an asynchronous image load started by ImageSizeTask and answers the
 * bridge callback with the same JSON object it was built with. On a loaded Drawable, its intrinsic
 * pixel size is converted with px2dip and written into width and height before the callback fires.
 * On failure, the failure JSON is ignored and the object is sent as it stands, with whatever size
 * it already held. The TNImageInfo and completion hooks are passed to ImageCallbackUtil.
 */
package app.pelrimex;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.taro.ImageCallbackUtil;

import com.jd.taronative.api.interfaces.IBridgeProcessor.IBridgeCallback;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.TNImageInfo;
import com.jd.taronative.utils.TaroNativeUtils;

import org.json.JSONObject;

public final class ImageSizeCallback implements ITNImageCallback {
    public final IBridgeCallback callback;
    public final JSONObject object;
    public ImageSizeCallback(final JSONObject object, final IBridgeCallback callback) {
        this.object = object;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Drawable result) {
        final JSONObject jsonObject = object;
        float width = TaroNativeUtils.px2dip(result.getIntrinsicWidth());
        float height = TaroNativeUtils.px2dip(result.getIntrinsicHeight());
        try {
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } catch (Exception e) {
            // ignore
        }
        callback.call(jsonObject);
    }

    @Override
    public void onFail(@NonNull JSONObject jsonObject) {
        // report the default size object, not the failure info
        callback.call(object);
    }

    @Override
    public void onSuccess(TNImageInfo info) {
        ImageCallbackUtil.notifyResult(this, info);
    }

    @Override
    public void onComplete() {
        ImageCallbackUtil.notifyStart(this);
    }
}
