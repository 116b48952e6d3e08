/*
 * Request parameters for a payment account call. They add a failure flag, channel type, back URL
 * and SDK token to the order and channel fields of RequestParam. A toString renders a subset of
 * them.
 */
package pay.params;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import param.RequestParam;

/**
 * JDPayPaymentACC接口入参类
 */
public final class PayPaymentAccParam extends RequestParam {

    public final String emptyFirst = "";
    public final String emptySecond = "";
    public String failedRecFlag;
    public String channelType;
    public String backUrl;
    public String sdkToken;

    public PayPaymentAccParam() {
    }

    @Override
    public String toString() {
        // Most entries are fixed null or false text. Only channelStatus, channelType, the order
        // fields inherited from RequestParam and failedRecFlag come from the object, so backUrl,
        // sdkToken and the two empty strings never appear. failedRecFlag and the closing text go
        // to PathJoiner.join together with the builder.
        return PathJoiner.join(new StringBuilder("JDPayPaymentACCParam{uniqueChannelId='null', channelId='null', planId='null', couponId='null', activityId='null', channelStatus='")
                        .append(channelStatus)
                        .append("', requireUUID='null', planInfo='null', payMarketingUUID='null', prizeId='null', channelType='")
                        .append(channelType)
                        .append("', bankPlanRate='null', merchantFeeSubSideBy='null', accountCode='null', bankCode='null', isNewCard=false, productCode='null', jdPayChannel='null', changetag='null', combineType='null', tradeMap=null, selectedSplitSkuPlanInfoList='null', bankHoldCouponHasShow='null', appId='")
                        .append(appId)
                        .append("', orderId='").append(orderId)
                        .append("', orderType='").append(orderType)
                        .append("', orderPrice='").append(orderPrice)
                        .append("', paySign='").append(paySign)
                        .append("', orderTypeCode='").append(orderTypeCode)
                        .append("', groupOrders='").append(groupOrders)
                        .append("', combinedOrderId='").append(combinedOrderId)
                        .append("', btHoldCouponHasShow='null', autoPayOpen='null', autoPayShow='null', autoPayOpenCouponId='null', failedRecFlag='"),
                failedRecFlag,
                "', socialPayStyleHit='null'}");
    }
}
