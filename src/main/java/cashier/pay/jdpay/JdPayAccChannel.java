/*
 * Network channel for the platJDPayAcc function. buildRequest turns a PayPaymentAccParam into the
 * request's JSON fields, and parseResponse and parseRawResponse turn reply JSON into a
 * JDPayPaymentACCEntity. The static handleResult reports a failed reply, and onReady leaves the
 * config untouched.
 */
package cashier.pay.jdpay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpConfig;
import com.jd.cashier.app.jdlibcutter.protocol.http.IHttpSetting;
import com.jd.lib.cashier.sdk.core.paychannel.jdpay.entity.JDPayPaymentACCEntity;
import com.jd.lib.cashier.sdk.core.paychannel.jdpay.param.JDPayPaymentACCParamKey;

import app.cashier3.JdCashierHelper;
import http.BaseChannel;
import cashier.request.BaseResponse;
import param.RequestParam;
import cashier.util.ActivityUtil;
import util.AppSession;
import util.JsonUtil;
import jma.util.MivaRen;
import pay.params.PayPaymentAccParam;

public final class JdPayAccChannel extends BaseChannel implements JDPayPaymentACCParamKey {

    @Override
    public final void onReady(IHttpConfig config) {
    }

    /**
     * Takes the reply's errorCode as the failure text and sends it with the session id, but only
     * for a live activity; the exception report below runs in every case.
     */
    public static void handleResult(final JdPayAccChannel channel, final FragmentActivity activity, final PayPaymentAccParam param, final String appId, final JDPayPaymentACCEntity entity) {
        // 上报失败信息
        final String errorMsg = entity.errorCode;
        if (ActivityUtil.isAlive(activity)) {
            JdCashierHelper.reportPayFailure(activity, appId, AppSession.getInstance().sessionId, errorMsg);
        }
        // The caller's param object is changed in place, so the exception report and any later use
        // of that object see "RecommendJDPay" as the channel code.
        param.channelCode = "RecommendJDPay";
        MivaRen.reportCashierException(activity, param, entity, "platJDPayAcc", "4");
    }

    @Override
    public final BaseResponse parseRawResponse(String content) {
        // Unlike parseResponse, there is no empty-string check or fallback entity here, so the
        // result is whatever JsonUtil.fromJson returns.
        return JsonUtil.fromJson(content, JDPayPaymentACCEntity.class);
    }

    @Override
    public final void buildRequest(IHttpSetting httpSetting, RequestParam channelParams) {
        PayPaymentAccParam requestParam = (PayPaymentAccParam) channelParams;
        // A null param leaves httpSetting untouched; not even the function id is set.
        if (requestParam != null) {
            httpSetting.setFunctionId("platJDPayAcc");
            // 合并支付类型
            if (!TextUtils.isEmpty(null)) {
                httpSetting.putJsonParam("combineType", null);
            }
            // 活动ID
            httpSetting.putJsonParam("activityId", null);
            // 银行编码
            httpSetting.putJsonParam("bankCode", null);
            // 支付完成后的返回URL
            httpSetting.putJsonParam("backUrl", requestParam.backUrl);
            // 银行计划费率
            httpSetting.putJsonParam("bankPlanRate", null);
            // 渠道是否可用
            httpSetting.putJsonParam("channelStatus", requestParam.channelStatus);
            // 渠道
            httpSetting.putJsonParam("channelId", null);
            httpSetting.putJsonParam("uniqueChannelId", null);
            // 支付渠道
            httpSetting.putJsonParam("channelType", requestParam.channelType);
            // 是否为新卡
            httpSetting.putJsonParam("isNewCard", false);
            // 账号code
            httpSetting.putJsonParam("accountCode", null);
            // 优惠券ID
            httpSetting.putJsonParam("couponId", null);
            // 计划ID
            httpSetting.putJsonParam("planId", null);
            // planInfo
            httpSetting.putJsonParam("planInfo", null);
            // realPlan is added only for a non-empty value, so for null or "" the key is absent
            // rather than empty.
            String emptyFirst = requestParam.emptyFirst;
            if (!TextUtils.isEmpty(emptyFirst)) {
                httpSetting.putJsonParam("realPlan", emptyFirst);
            }
            // repaymentType follows the same rule as realPlan.
            String emptySecond = requestParam.emptySecond;
            if (!TextUtils.isEmpty(emptySecond)) {
                httpSetting.putJsonParam("repaymentType", emptySecond);
            }
            // 抽奖ID
            httpSetting.putJsonParam("prizeId", null);
            // UUID
            httpSetting.putJsonParam("requireUUID", null);
            httpSetting.putJsonParam("productCode", null);
            // 营销
            httpSetting.putJsonParam("payMarketingUUID", null);
            // 贴息设置-商户|用户承担
            httpSetting.putJsonParam("merchantFeeSubSideBy", null);
            httpSetting.putJsonParam("jdPayChannel", null);

            if (!TextUtils.isEmpty(null)) {
                httpSetting.putJsonParam("autoPayOpen", null);
            }
            if (!TextUtils.isEmpty(null)) {
                httpSetting.putJsonParam("autoPayShow", null);
            }
            if (!TextUtils.isEmpty(null)) {
                httpSetting.putJsonParam("autoPayOpenCouponId", null);
            }
            if (!TextUtils.isEmpty(null)) {
                httpSetting.putJsonParam("bankHoldCouponHasShow", null);
            }
            if (!TextUtils.isEmpty(null)) {
                httpSetting.putJsonParam("btHoldCouponHasShow", null);
            }
            // sdkToken, groupOrders and failedRecFlag below are likewise sent only when non-empty.
            if (!TextUtils.isEmpty(requestParam.sdkToken)) {
                httpSetting.putJsonParam("sdkToken", requestParam.sdkToken);
            }
            if (!TextUtils.isEmpty(requestParam.groupOrders)) {
                httpSetting.putJsonParam("groupOrders", requestParam.groupOrders);
            }
            if (!TextUtils.isEmpty(null)) {
                httpSetting.putJsonParam("selectedSplitSkuPlanInfoList", null);
            }
            if (!TextUtils.isEmpty(null)) {
                httpSetting.putJsonParam("cutOffType", null);
            }
            if (!TextUtils.isEmpty(null)) {
                httpSetting.putJsonParam("discountAmount", null);
            }
            if (!TextUtils.isEmpty(null)) {
                httpSetting.putJsonParam("shortPrizeDesc", null);
            }
            //来自失败推荐字段
            if (!TextUtils.isEmpty(requestParam.failedRecFlag)) {
                httpSetting.putJsonParam("failedRecFlag", requestParam.failedRecFlag);
            }

            if (!TextUtils.isEmpty(null)) {
                //社保立减 服务端命中标识
                httpSetting.putJsonParam("socialPayStyleHit", null);
            }

        }
    }

    @Override
    public final BaseResponse parseResponse(String jsonString) {
        // A null or empty body skips parsing, and a null parse result is replaced by a fresh
        // entity, so this method never returns null.
        JDPayPaymentACCEntity entity = null;
        if (!TextUtils.isEmpty(jsonString)) {
            entity = JsonUtil.fromJson(jsonString, JDPayPaymentACCEntity.class);
        }
        if (entity == null) {
            entity = new JDPayPaymentACCEntity();
        }
        return entity;
    }
}
