/*
 * Handles the outcome of a createSid request, whose useful part is a non-empty data string. A
 * RiskException in onResult fails the RiskCallback with the exception's code and message. A
 * ResponseHolder in onError succeeds only when its JSON carries non-empty data. Every outcome is
 * given to the callback first and then logged both as an invoke log via the client and as a
 * RiskReporter entry.
 */
package risk;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.net.RiskException;
import com.weltetia.app.mall.bundle.jdrhsdk.net.NetworkParamsBridge;

import app.log.RiskCallback;
import app.log.RiskReporter;

import http.ResponseHolder;

import org.json.JSONObject;

public final class CreateSidCallback
        implements com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.Token,
        com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.OnResultCallback,
        com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.OnErrorCallback {
    public final RiskRequestClient api;
    public final RiskCallback callback;
    public final NetworkParamsBridge request;

    public CreateSidCallback(RiskRequestClient api, RiskCallback callback, NetworkParamsBridge request) {
        this.api = api;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final void onResult(RiskException riskException) {
        // If that value is 200, getErrorCode() is logged in its place, so a transport success still records
        // the module's own error code.
        int code = riskException.getHttpCode();
        RiskReporter.reportRequest("createSid", "network_anomaly", androidx.appcompat.view.menu.b_2.c(code == 200 ? riskException.getErrorCode() : code, ""), RiskRequestClient.buildErrorJson(api, riskException));
        RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
        rallaViaHandleError.setCode(riskException.getErrorCode());
        rallaViaHandleError.setMsg(riskException.getMessage());
        callback.onFail(rallaViaHandleError);
        api.reportFailure(rallaViaHandleError.getCode(), rallaViaHandleError.getMsg(), "createSid", request, riskException);
    }

    @Override
    public final void onError(ResponseHolder responseHolder) {
        RiskCallback riskCallback = callback;
        JSONObject json = responseHolder.json;
        // Stricter than the token check: a missing, null or empty data field fails just like an
        // unparsed body, so {"code":0,"data":""} gives -2003 instead of success.
        if (json == null || json.isNull("data") || TextUtils.isEmpty(json.optString("data"))) {
            RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
            rallaViaHandleError.setCode(-2003);
            rallaViaHandleError.setMsg("接口返回数据格式异常");
            riskCallback.onFail(rallaViaHandleError);
            NetworkParamsBridge networkParamsBridge = request;

            api.reportSuccess(rallaViaHandleError.getCode(), rallaViaHandleError.getMsg(), "createSid", networkParamsBridge, responseHolder);
            RiskReporter.reportRequest("createSid", "data_parsing_exception", "-11004", "response解析异常");
            return;
        }
        RiskResult riskResult = new RiskResult();
        riskResult.code = json.optInt("code");
        riskResult.msg = json.optString("msg");
        riskResult.data = json.optString("data");
        // code and msg are not checked, so a body such as {"code":7,"data":"x"} still reaches
        // onSuccess carrying code 7.
        riskCallback.onSuccess(riskResult);
        NetworkParamsBridge networkParamsBridge = request;
        api.reportSuccess(riskResult.code, riskResult.getMsg(), "createSid", networkParamsBridge, responseHolder);
        RiskReporter.reportRequest("createSid", "success", "0", "成功");
    }
}
