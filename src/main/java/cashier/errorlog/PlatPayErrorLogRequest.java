/*
 * Describes the platPayErrorlog HTTP request. buildRequest copies each non-empty field of a
 * CashierErrorParam into the JSON body, and the raw response text is parsed as JSON into a
 * CashierErrorCodeMtaEntity.
 */
package cashier.errorlog;

import android.text.TextUtils;

import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpConfig;
import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpSetting;
import com.jd.lib.cashier.sdk.common.bean.CashierErrorCodeMtaEntity;
import com.jd.lib.cashier.sdk.common.param.CashierErrorCodeMtaParamKey;

import cashier.param.CashierErrorParam;

import http.BaseChannel;
import cashier.request.BaseResponse;
import param.RequestParam;

import util.JsonUtil;

public final class PlatPayErrorLogRequest extends BaseChannel implements CashierErrorCodeMtaParamKey {
    @Override
    public void buildRequest(IHttpSetting iHttpSetting, RequestParam requestParam) {
        // A parameter of any other type throws ClassCastException here; a null parameter returns
        // before the function id is set.
        CashierErrorParam param = (CashierErrorParam) requestParam;
        if (param == null) {
            return;
        }
        iHttpSetting.setFunctionId("platPayErrorlog");
        iHttpSetting.setEffect(0);
        // Null or empty fields are left out of the body entirely rather than sent as empty
        // strings.
        if (!TextUtils.isEmpty(param.channelCode)) {
            iHttpSetting.putJsonParam("channelCode", param.channelCode);
        }
        if (!TextUtils.isEmpty(param.orderId)) {
            iHttpSetting.putJsonParam("orderId", param.orderId);
        }
        if (!TextUtils.isEmpty(param.payOrderId)) {
            iHttpSetting.putJsonParam("payOrderId", param.payOrderId);
        }
        if (!TextUtils.isEmpty(param.payErrorCode)) {
            iHttpSetting.putJsonParam("payErrorCode", param.payErrorCode);
        }
        if (!TextUtils.isEmpty(param.paySdkErrorCode)) {
            iHttpSetting.putJsonParam("paySdkErrorCode", param.paySdkErrorCode);
        }
        if (!TextUtils.isEmpty(param.payErrorMsg)) {
            iHttpSetting.putJsonParam("payErrorMsg", param.payErrorMsg);
        }
        if (!TextUtils.isEmpty(param.sceneFlag)) {
            iHttpSetting.putJsonParam("sceneFlag", param.sceneFlag);
        }
    }

    @Override
    public BaseResponse parseResponse(String s) {
        // Ignores the body and returns a new, empty entity; only parseRawResponse reads the JSON.
        return new CashierErrorCodeMtaEntity();
    }

    @Override
    public BaseResponse parseRawResponse(String s) {
        return (CashierErrorCodeMtaEntity) JsonUtil.fromJson(s, CashierErrorCodeMtaEntity.class);
    }

    @Override
    public void onReady(IHttpConfig iHttpConfig) {

    }
}
