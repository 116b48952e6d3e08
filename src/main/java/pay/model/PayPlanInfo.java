package pay.model;

/**
 * The instalment plan and channel chosen for a quick pay, as the launching intent hands them over.
 */
public final class PayPlanInfo {
    public String channelId;
    public String channelType;
    public String jdPayChannel;
    public String requireUUID;
    public String prePaySource;
    public String payToken;
    public String couponToken;
    public String backMessage;
    public String planId;
    public String planInfo;
    public String realPlan;
    public String repaymentType;
    public String couponId;
    public String activityId;
    public String payMarketingUUID;
    public String periodization;
}
