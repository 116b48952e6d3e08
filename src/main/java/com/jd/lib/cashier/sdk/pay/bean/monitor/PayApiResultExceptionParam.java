/*
 * Monitoring request parameter that takes the channel code in its constructor and inherits every
 * other order field from RequestParam. toString renders those inherited fields with single-quoted
 * values, for logging a failed pay API result.
 */
package com.jd.lib.cashier.sdk.pay.bean.monitor;

import com.jd.lib.productdetail.core.engine.PathJoiner;

import param.RequestParam;

public class PayApiResultExceptionParam extends RequestParam {
    public PayApiResultExceptionParam(String channelCode) {
        this.channelCode = channelCode;
    }

    @Override
    public String toString() {
        // Everything up to the channelCode label goes into the builder; the channel code and a
        // trailing empty string reach PathJoiner.join as separate arguments.
        return PathJoiner.join(new StringBuilder("PayApiResultExceptionParam{")
                .append("appId='").append(appId)
                .append("', orderId='").append(orderId)
                .append("', orderType='").append(orderType)
                .append("', orderPrice='").append(orderPrice)
                .append("', paySign='").append(paySign)
                .append("', orderTypeCode='").append(orderTypeCode)
                .append("', groupOrders='").append(groupOrders)
                .append("', combinedOrderId='").append(combinedOrderId)
                .append("', paySourceId='").append(paySourceId)
                .append("', channelCode='"), channelCode, "");
    }
}
