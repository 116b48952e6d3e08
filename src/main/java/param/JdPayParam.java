package param;

/**
 * Parameters of the platJDPayAcc request (JD Pay through the quick-pay page): those of the
 * WeChat auto-pay request plus JD Pay's own.
 */
public class JdPayParam extends WxAutoPayParam {
    public String backMessage;
    public String channelId;
    public String channelType;
    public String jdPayChannel;
    public String requireUUID;
    public String prePaySource;
    public String tdVerifyData;
    public String verifyType;
    public String planId;
    public String realPlan;
    public String repaymentType;
    public String planInfo;
    public String activityId;
    public String couponId;
    public String payMarketingUUID;
    public String payToken;
    public String couponToken;
    public String clickLeftButton;
    public String leftButtonType;
}
