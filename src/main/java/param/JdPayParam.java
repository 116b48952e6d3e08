package param;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * What a payment through the JD pay channel sends: the chosen plan and channel, the verification
 * data, the device fields (fk_*) and the page it is paid from. All values are text as sent.
 */
public class JdPayParam extends RequestParam {
    private WeakReference<FragmentActivity> activity;

    public String sdkToken;
    public String backUrl;
    public String returnUrl;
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
    public String planInfo;
    public String realPlan;
    public String repaymentType;
    public String activityId;
    public String couponId;
    public String couponToken;
    public String payToken;
    public String payMarketingUUID;
    public String submitOrderExtFlag;
    public String supportNFC;
    public String hasAliPay;
    public String hasAndroidPay;
    public String hasCyberMoneyPay;
    public String hasHuaweiPay;
    public String hasOCPay;
    public String hasQQPay;
    public String hasUPPay;
    public String clickLeftButton;
    public String leftButtonType;
    public String fk_aid;
    public String fk_appId;
    public String fk_traceIp;
    public String fk_terminalType;
    public String fk_latitude;
    public String fk_longtitude;

    /** The page paying; held weakly so a closed page can go. */
    public FragmentActivity getActivity() {
        return activity == null ? null : activity.get();
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity == null ? null : new WeakReference<>(activity);
    }
}
