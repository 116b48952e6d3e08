/*
 * Turns an OkHttp upload result into a bridge callback result. onResponse reads the body once and
 * reports "success" with it, or reports "fail" with a status message. onFailure reports "fail"
 * with the exception text. Both paths cast the stored callback field to IDongBridgeCallback.
 */
package com.weltetia.app.mall.bundle.dongbridgeplugin;

import androidx.core.graphics.k;

import com.weltetia.app.mall.bundle.seltanix.mta.FlowMtaHandler;
import com.weltetia.common.UnLog;
import com.weltetia.fendania.bridge.base.IDongBridgeCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 文件上传结果回调
 */
public final class DongFileUploadCallback implements Callback, FlowMtaHandler {
    /**
     * Held as Object and cast on every callback; the no-arg constructor leaves it null, and
     * onResponse then does nothing.
     */
    public Object callback;

    public DongFileUploadCallback(IDongBridgeCallback iDongBridgeCallback) {
        this.callback = iDongBridgeCallback;
    }

    public DongFileUploadCallback() {}

    public boolean isFlowMapEnabled() {
        return k.e("JDCashier", "FinishFlowMta", "isFlowMapEnable", "1", "1");
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        ((IDongBridgeCallback) callback).onFunction("fail", "网络请求异常，exception: " + iOException);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final IDongBridgeCallback iDongBridgeCallback = (IDongBridgeCallback) callback;
        if (iDongBridgeCallback != null) {
            int code = response.code();
            // A response body can be read only once, so it is captured here; a missing body
            // becomes the empty JSON object "{}".
            String responseStr = (response.body() != null) ? response.body().string() : (new JSONObject()).toString();
            // Only statuses from 200 through 298 pass this check; any other code, such as 404,
            // takes the fail branch.
            if (code >= 200 && code < 299) {
                iDongBridgeCallback.onFunction("success", responseStr);
                // The success body is logged only when the UnLog.E flag is set.
                if (UnLog.E) {
                    DongBridgeHelper.logMessage("上传成功: ", responseStr, "DongFilePlugin");
                }
            } else {
                iDongBridgeCallback.onFunction("fail", androidx.appcompat.view.menu.b_2.c(code, "网络异常, code: "));
            }
        }
    }
}
