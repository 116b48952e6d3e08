/*
 * Request parameters for fetching the cashier's success URL. They add channel, polling, timeout
 * and pass-through fields to RequestParam, and toString renders them together with inherited order
 * fields as one readable string.
 */
package cashier.param;

import param.RequestParam;

import com.jd.lib.productdetail.core.engine.PathJoiner;

public final class CashierGetSuccessUrlParam extends RequestParam {
    public String autoPayFlag;
    public String backUrl;
    /**
     * Being an int, callTimeOut is 0 until set and prints as callTimeOut=0, while unset String
     * fields print as null.
     */
    public int callTimeOut;
    public String channelCode;
    public String failedRecFlag;
    public String payMode;
    public String pollingTimes;
    public String payStatusReqFlag = "";
    public String payType;
    public String extraInfo;
    public String subChannelCode;
    /** The page's request code, the action that asks and the short-finish page's pass-through values. */
    public int requestCode;
    public String action;
    public String extParam;
    public String submitOrderExtFlag;
    public String transferCode;

    @Override
    public final String toString() {
        // appId, orderId, orderType, orderPrice, paySign, orderTypeCode, groupOrders and
        // combinedOrderId are inherited from RequestParam. subChannelCode and octopusPayId appear
        // as fixed text rather than field values, and backUrl and channelCode are each printed
        // twice. The builder ends at failedRecFlag=' and is passed along with failedRecFlag to
        // PathJoiner.appendAndBuild, which produces the final string.
        return PathJoiner.appendAndBuild(new StringBuilder("CashierGetSuccessUrlParam{subChannelCode='null'" +
                "channelCode='" + channelCode + "', " +
                "payStatusReqFlag='" + payStatusReqFlag + "', " +
                "octopusPayId='null', " +
                "backUrl='" + backUrl + "', " +
                "callTimeOut=" + callTimeOut + ", " +
                "autoPayFlag='" + autoPayFlag + "', " +
                "pollingTimes='" + pollingTimes + "', " +
                "backUrl='" + backUrl + "', " +
                "channelCode='" + channelCode + "', " +
                "appId='" + appId + "', " +
                "orderId='" + orderId + "', " +
                "orderType='" + orderType + "', " +
                "orderPrice='" + orderPrice + "', " +
                "paySign='" + paySign + "', " +
                "orderTypeCode='" + orderTypeCode + "', " +
                "groupOrders='" + groupOrders + "', " +
                "combinedOrderId='" + combinedOrderId + "', " +
                "failedRecFlag='"), failedRecFlag, "");
    }
}
