package param;

/** Parameters of the platJDPayAcc request (JD Pay through the quick-pay page). */
public class JdPayParam extends RequestParam {
    public String backUrl;
    public String backMessage;
    public String backData;
    public String channelId;
    public String channelType;
    public String jdPayChannel;
    public String requireUUID;
    public String prePaySource;
    public String sessionTransInfo;
    public String channelTransInfo;
    public String planTransInfo;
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
    public String fk_aid;
    public String fk_appId;
    public String fk_longtitude;
    public String fk_latitude;
    public String fk_traceIp;
    public String fk_terminalType;
    public String sdkToken;
    public String hasUPPay;
    public String hasOCPay;
    public String hasCyberMoneyPay;
    public String supportNFC;
    public String hasHuaweiPay;
    public String hasAndroidPay;
    public String hasQQPay;
    public String hasAliPay;
    public String clickLeftButton;
    public String leftButtonType;
    public String submitOrderExtFlag;
}
