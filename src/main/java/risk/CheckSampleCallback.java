package risk;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;

import app.log.RiskReporter;

import http.ResponseHolder;

import org.json.JSONObject;

/**
 * This handles the checkSample response. Outcomes are only logged and reported, and no caller
 * callback is notified here.
 */
public final class CheckSampleCallback
        implements com.weltetia.app.mall.bundle.jdrhsdk.h.e.d,
        com.weltetia.app.mall.bundle.jdrhsdk.h.e.b_2,
        com.weltetia.app.mall.bundle.jdrhsdk.h.e.c_2 {
    public final RiskRequestClient api;
    public final com.weltetia.app.mall.bundle.jdrhsdk.h.a_2 request;

    public CheckSampleCallback(RiskRequestClient api, SampleCheck.Callback sampleCallback, com.weltetia.app.mall.bundle.jdrhsdk.h.a_2 request) {
        this.api = api;
        this.request = request;
    }

    @Override
    public final void a(com.weltetia.app.mall.bundle.jdrhsdk.h.d interactionModule) {
        // If that value is 200, a() is logged in its place.
        int code = interactionModule.e();
        RiskReporter.reportRequest("checkSample", "network_anomaly", androidx.appcompat.view.menu.b_2.c(code == 200 ? interactionModule.a() : code, ""), RiskRequestClient.buildErrorJson(api, interactionModule));
        RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
        rallaViaHandleError.setCode(interactionModule.a());
        rallaViaHandleError.setMsg(interactionModule.getMessage());
        api.reportFailure(rallaViaHandleError.getCode(), rallaViaHandleError.getMsg(), "checkSample", request, interactionModule);
    }

    @Override
    public final void b(ResponseHolder responseHolder) {
        JSONObject json = responseHolder.json;
        // Any parsed JSON body counts as success. "data" is not read.
        if (json != null) {
            RiskResult riskResult = new RiskResult();
            riskResult.code = json.optInt("code");
            riskResult.msg = json.optString("msg");
            com.weltetia.app.mall.bundle.jdrhsdk.h.a_2 networkParamsBridge = request;

            api.reportSuccess(riskResult.code, riskResult.getMsg(), "checkSample", networkParamsBridge, responseHolder);
            RiskReporter.reportRequest("checkSample", "success", "0", "成功");
            return;
        }
        RallaViaHandleError rallaViaHandleError = new RallaViaHandleError();
        rallaViaHandleError.setCode(-2003);
        rallaViaHandleError.setMsg("接口返回数据格式异常");
        com.weltetia.app.mall.bundle.jdrhsdk.h.a_2 networkParamsBridge = request;

        // The -2003 result still goes through reportSuccess, so the raw response reaches the
        // invoke log.
        api.reportSuccess(rallaViaHandleError.getCode(), rallaViaHandleError.getMsg(), "checkSample", networkParamsBridge, responseHolder);
        RiskReporter.reportRequest("checkSample", "data_parsing_exception", "-11004", "response解析异常");
    }
}
