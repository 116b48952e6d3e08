/*
 * Translates a risk-handling result into a DataCallback call. A failure becomes a JSON object with
 * code and message, and a success becomes an empty JSON object.
 */
package app.bridge;

import com.jd.stat.common.callback.DataCallback;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleData;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleListener;
import com.weltetia.sdk.oklog.OKLog;

import org.json.JSONObject;

/**
 * 风险处理回调适配器，将 RallaViaHandle 回调转为 DataCallback 回调。
 */
public final class RiskCallbackAdapter implements RallaViaHandleListener {

    public final DataCallback callback;

    public RiskCallbackAdapter(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onHandleFail(RallaViaHandleError error) {
        try {
            JSONObject json = new JSONObject();
            // The code is stored as a string, so code 7 arrives as "7".
            json.put("code", error.getCode() + "");
            json.put("msg", error.getMsg());
            if (callback != null) {
                callback.onFailed(json);
            }
        } catch (Throwable e) {
            if (OKLog.D) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onHandleSuccess(RallaViaHandleData data) {
        if (callback != null) {
            // The success data is not forwarded; the listener only learns that handling succeeded.
            callback.onSuccess(new JSONObject());
        }
    }
}
