/*
 * Holds the string fields sent to a pay API, on top of the fields inherited from PayRequest, and
 * renders part of them as text. The fields are public with no checks, so callers fill them
 * directly before the request is used.
 */
package pay.params;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import pay.core.PayRequest;

/**
 * 支付接口通用参数类
 */
public final class PayApiParam extends PayRequest {
    // 来源
    public String source;
    // appId
    public String appId;
    // 支付参数SDK
    public String sdkParam;
    // 订单号
    public String orderId;
    // 额外信息
    public String extendInfo;
    // 渠道Id
    public String channelId;
    // 支付渠道
    public String jdPayChannel;
    // changeTag值
    public String changeTag;
    // 小金库转账链接
    public String xjkTransferUrl;
    // 业务类型
    public String businessType;
    // 控制动作参数
    public String controllActionParam;
    // 支付扩展信息
    public String payExtInfo;
    public String payExtData;
    // 支付渠道Id、上下文key和附加信息
    public String payChannelId;
    public String key;
    public String extra;

    public PayApiParam() {
    }

    @Override
    public String toString() {
        // Only some fields are printed: source appears under the label from, channelCode and
        // payOrderId come from PayRequest, and businessType, the pay extension fields and the
        // channel context fields are left out. The last three entries are fixed text, not field
        // values, and the builder, payOrderId and the closing text are passed together to
        // PathJoiner.join.
        return PathJoiner.join(new StringBuilder("JDPayApiParam{from='").append(source)
                        .append("', appId='").append(appId)
                        .append("', sdkParam='").append(sdkParam)
                        .append("', orderId='").append(orderId)
                        .append("', extendInfo='").append(extendInfo)
                        .append("', channelId='").append(channelId)
                        .append("', jdPayChannel='").append(jdPayChannel)
                        .append("', changetag='").append(changeTag)
                        .append("', xjkTransferUrl='").append(xjkTransferUrl)
                        .append("', channelCode='").append(channelCode)
                        .append("', payOrderId='"),
                payOrderId,
                "', isErrorCodeMta=false, sdkPayStatus='1', socialPayStyleHit='null'}");
    }
}
