package com.jd.lib.cashier.sdk.pay.bean;

import com.jd.lib.cashier.sdk.core.model.CashierCommonPopConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cashier.request.BaseResponse;

/**
 * The pay page's answer ("platPayChannel"): the order, its pay channels, and the page's redirect,
 * report and error parts.
 */
public class CashierPayEntity extends BaseResponse {

    /** One pay channel of the order: its code and the name the page shows. */
    public static class PayChannel {
        public String code;
        public String channelName;
    }

    public String orderId;
    public String orderPrice;
    public String skuId;
    public List<PayChannel> payChannelList;
    public String useMCashier;
    public String mCashierUrl;
    public String thirdPaychannelFoldStrategyId;
    public String reskinStrategyId;
    public String largePaymentType;
    public Map<String, String> metricCommonParams;
    public Map<String, String> foldExpoMap;
    public CashierCommonPopConfig dfExceptionInfo;
    public CashierCommonPopConfig orderExceptionInfo;

    public String getSkuId() {
        return skuId;
    }

    @Override
    public void checkNullObjAndInit() {
        if (payChannelList == null) {
            payChannelList = new ArrayList<>();
        }
    }
}
