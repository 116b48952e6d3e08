/*
 * Plain data holder whose fields are all public Strings, null until the caller sets them; the
 * order fields and the weakly held page come from RequestParam.
 */
package param;

/** Parameters of the platWXAutoPay request (WeChat auto pay through the quick-pay page). */
public class WxAutoPayParam extends RequestParam {
    public String backUrl;
    public String backData;
    public String sessionTransInfo;
    public String channelTransInfo;
    public String planTransInfo;
    public String sdkToken;
    public String fk_aid;
    public String fk_appId;
    public String fk_longtitude;
    public String fk_latitude;
    public String fk_traceIp;
    public String fk_terminalType;
    /**
     * These flags are held as strings, not booleans, like every other field here.
     */
    public String hasUPPay;
    public String hasOCPay;
    public String hasCyberMoneyPay;
    public String supportNFC;
    public String hasHuaweiPay;
    public String hasAndroidPay;
    public String hasQQPay;
    public String hasAliPay;
    public String submitOrderExtFlag;
}
