/*
 * Builds the pay server's success-page request from the order's CashierGetSuccessUrlParam and
 * parses its answer. buildRequest fills the function id and JSON body. onReady changes nothing in
 * the HTTP config. parseResponse never yields null, while parseRawResponse hands on whatever the
 * JSON parser gives.
 */
package cashier.result;

import android.text.TextUtils;

import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpConfig;
import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpSetting;
import com.jd.lib.cashier.sdk.common.bean.CashierGetSuccessUrlEntity;

import cashier.param.CashierGetSuccessUrlParam;
import cashier.request.BaseResponse;
import http.BaseChannel;
import param.RequestParam;
import util.JsonUtil;

/**
 * Request channel of "platPayResult": asks the pay server for the success page of a paid order
 * and parses the answer into a CashierGetSuccessUrlEntity.
 */
public class CashierFinishHandler extends BaseChannel {

    @Override
    public final void buildRequest(IHttpSetting iHttpSetting, RequestParam requestParam) {
        // A null param leaves the setting without a function id or body.
        if (requestParam != null) {
            // The caller must pass a CashierGetSuccessUrlParam; any other RequestParam subtype
            // throws ClassCastException here.
            CashierGetSuccessUrlParam param = (CashierGetSuccessUrlParam) requestParam;
            iHttpSetting.setFunctionId("platPayResult");
            // These eight keys are put for every request, whatever their values.
            iHttpSetting.putJsonParam("appId", param.appId);
            iHttpSetting.putJsonParam("orderId", param.orderId);
            iHttpSetting.putJsonParam("orderType", param.orderType);
            iHttpSetting.putJsonParam("orderPrice", param.orderPrice);
            iHttpSetting.putJsonParam("orderTypeCode", param.orderTypeCode);
            iHttpSetting.putJsonParam("paySourceId", param.paySourceId);
            iHttpSetting.putJsonParam("channelCode", param.channelCode);
            iHttpSetting.putJsonParam("action", param.action);
            // extParam, submitOrderExtFlag and transferCode are put only when non-empty;
            // TextUtils.isEmpty treats null and "" alike, so an empty value is left out of the
            // body instead of being sent.
            if (!TextUtils.isEmpty(param.extParam)) {
                iHttpSetting.putJsonParam("extParam", param.extParam);
            }
            if (!TextUtils.isEmpty(param.submitOrderExtFlag)) {
                iHttpSetting.putJsonParam("submitOrderExtFlag", param.submitOrderExtFlag);
            }
            if (!TextUtils.isEmpty(param.transferCode)) {
                iHttpSetting.putJsonParam("transferCode", param.transferCode);
            }
        }
    }

    @Override
    public final void onReady(IHttpConfig iHttpConfig) {
    }

    @Override
    public final BaseResponse parseResponse(String response) {
        // A null or empty response is not parsed at all.
        CashierGetSuccessUrlEntity entity = !TextUtils.isEmpty(response) ? JsonUtil.fromJson(response, CashierGetSuccessUrlEntity.class) : null;
        // When nothing was parsed, a new entity is returned; its result code keeps BaseResponse's
        // FAILED default, so callers always get an entity that reads as failed.
        return entity == null ? new CashierGetSuccessUrlEntity() : entity;
    }

    @Override
    public final BaseResponse parseRawResponse(String response) {
        // There is no empty check or fallback here, so the result can be null.
        return JsonUtil.fromJson(response, CashierGetSuccessUrlEntity.class);
    }
}
