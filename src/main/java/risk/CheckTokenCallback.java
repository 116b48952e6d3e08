/*
 * Handles the outcome of a checkToken request. A RiskException in onResult is a failed call, and a
 * ResponseHolder in onError is a returned response whose JSON decides success. Each outcome
 * reaches the RiskDispatcher first, through onFail or onSuccess, and is then logged twice: once as
 * an invoke log via the client and once through RiskReporter. requestTokenCheck creates one
 * instance per request, holding that request's dispatcher and parameters.
 */
package risk;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.net.RiskException;
import com.weltetia.app.mall.bundle.jdrhsdk.net.NetworkParamsBridge;

import app.log.RiskReporter;

import http.ResponseHolder;

import org.json.JSONObject;

public final class CheckTokenCallback implements com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.Token,
        com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.OnResultCallback,
        com.weltetia.app.mall.bundle.jdrhsdk.h.RiskCallbacks.OnErrorCallback {
    public final RiskRequestClient api;
    public final RiskDispatcher handler;
    public final NetworkParamsBridge request;

    public CheckTokenCallback(RiskRequestClient api, RiskDispatcher dispatcher, NetworkParamsBridge request) {
        this.api = api;
        this.handler = dispatcher;
        this.request = request;
    }

    @Override
    public final void onResult(RiskException riskException) {
        // If that value is 200, getErrorCode() is logged in its place.
        int code = riskException.getHttpCode();
        RiskReporter.reportRequest("checkToken", "network_anomaly", androidx.appcompat.view.menu.b_2.c(code == 200 ? riskException.getErrorCode() : code, ""), RiskRequestClient.buildErrorJson(api, riskException));
        RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
        rallaViaHandleError.setCode(riskException.getErrorCode());
        rallaViaHandleError.setMsg(riskException.getMessage());
        // The dispatcher gets the module's error code, not the HTTP status logged just above; for
        // example, an HTTP 500 is logged as 500 but passed on with getErrorCode().
        handler.onFail(rallaViaHandleError);
        api.reportFailure(rallaViaHandleError.getCode(), rallaViaHandleError.getMsg(), "checkToken", request, riskException);
    }

    @Override
    public final void onError(ResponseHolder responseHolder) {
        RiskDispatcher dispatcher = handler;
        JSONObject json = responseHolder.json;
        if (json != null) {
            RiskResult riskResult = new RiskResult();
            riskResult.code = json.optInt("code");
            riskResult.msg = json.optString("msg");
            String data = "";
            // isNull is true both for a missing key and for a JSON null, so in either case data
            // stays the empty string.
            if (!json.isNull("data")) {
                data = json.optString("data");
            }
            riskResult.data = data;
            // code and msg are copied but not checked, so a body such as {"code":5,"msg":"x"}
            // still reaches onSuccess with code 5 and empty data.
            dispatcher.onSuccess(riskResult);
            NetworkParamsBridge networkParamsBridge = request;

            api.reportSuccess(riskResult.code, riskResult.getMsg(), "checkToken", networkParamsBridge, responseHolder);
            RiskReporter.reportRequest("checkToken", "success", "0", "成功");
            return;
        }
        // An unparsed body fails the dispatcher with -2003, while the log goes through
        // reportSuccess, which records an empty response alongside that code.
        RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
        rallaViaHandleError.setCode(-2003);
        rallaViaHandleError.setMsg("接口返回数据格式异常");
        dispatcher.onFail(rallaViaHandleError);
        NetworkParamsBridge networkParamsBridge = request;

        api.reportSuccess(rallaViaHandleError.getCode(), rallaViaHandleError.getMsg(), "checkToken", networkParamsBridge, responseHolder);
        RiskReporter.reportRequest("checkToken", "data_parsing_exception", "-11004", "response解析异常");
    }
}
