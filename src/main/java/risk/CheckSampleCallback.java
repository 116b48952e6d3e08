/*
 * Receives the outcome of a checkSample request and turns it into logging. A transport failure
 * arrives in onResult as a RiskException, while a completed response arrives in onError as a
 * ResponseHolder. Each path writes one RiskReporter entry and one invoke log, through the client's
 * reportFailure or reportSuccess. Only the client and the request given to the constructor are
 * kept.
 */
package risk;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;
import com.weltetia.app.mall.bundle.jdrhsdk.net.RiskException;
import com.weltetia.app.mall.bundle.jdrhsdk.net.NetworkParamsBridge;

import app.log.RiskReporter;

import http.ResponseHolder;

import org.json.JSONObject;

public final class CheckSampleCallback
        implements com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.Token,
        com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.OnResultCallback,
        com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.OnErrorCallback {
    public final RiskRequestClient api;
    public final NetworkParamsBridge request;

    public CheckSampleCallback(RiskRequestClient api, InteractionModule sampleCallback, NetworkParamsBridge request) {
        this.api = api;
        this.request = request;
    }

    @Override
    public final void onResult(RiskException riskException) {
        // If that value is 200, getErrorCode() is logged in its place.
        int code = riskException.getHttpCode();
        // The fourth argument is the exception flattened to JSON by buildErrorJson, or an empty
        // string if that step fails.
        RiskReporter.reportRequest("checkSample", "network_anomaly", androidx.appcompat.view.menu.b_2.c(code == 200 ? riskException.getErrorCode() : code, ""), RiskRequestClient.buildErrorJson(api, riskException));
        RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
        rallaViaHandleError.setCode(riskException.getErrorCode());
        rallaViaHandleError.setMsg(riskException.getMessage());
        api.reportFailure(rallaViaHandleError.getCode(), rallaViaHandleError.getMsg(), "checkSample", request, riskException);
    }

    @Override
    public final void onError(ResponseHolder responseHolder) {
        JSONObject json = responseHolder.json;
        // Any parsed JSON body counts as success here, whatever its code; code and msg are only
        // copied into the invoke log.
        if (json != null) {
            RiskResult riskResult = new RiskResult();
            riskResult.code = json.optInt("code");
            riskResult.msg = json.optString("msg");
            NetworkParamsBridge networkParamsBridge = request;

            api.reportSuccess(riskResult.code, riskResult.getMsg(), "checkSample", networkParamsBridge, responseHolder);
            RiskReporter.reportRequest("checkSample", "success", "0", "成功");
            return;
        }
        RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
        // A body that did not parse becomes format error -2003 and still goes through
        // reportSuccess, so in that log only the code and message tell it apart from a real
        // result.
        rallaViaHandleError.setCode(-2003);
        rallaViaHandleError.setMsg("接口返回数据格式异常");
        NetworkParamsBridge networkParamsBridge = request;

        api.reportSuccess(rallaViaHandleError.getCode(), rallaViaHandleError.getMsg(), "checkSample", networkParamsBridge, responseHolder);
        RiskReporter.reportRequest("checkSample", "data_parsing_exception", "-11004", "response解析异常");
    }
}
