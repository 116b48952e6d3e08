package cashier.finishlimit;

/**
 * Tells which payment channel a channel code names. Codes are compared exactly; null is no channel.
 */
public final class PayChannelChecker {

    private PayChannelChecker() {
    }

    private static boolean isOneOf(String code, String... codes) {
        if (code == null) {
            return false;
        }
        for (String c : codes) {
            if (c.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Every WeChat channel: the app payment and the platform payments. */
    public static boolean isAllWxPay(String code) {
        return isOneOf(code, "WECHATAPP", "weixin", "weChatPay", "platWXPay", "platWeChatPay");
    }

    public static boolean isMYSSPay(String code) {
        return isOneOf(code, "MYSS");
    }

    /** Channels whose result is polled: WeChat auto pay and the card channels. */
    public static boolean isLooperPay(String code) {
        return isOneOf(code, "wxAutoPay", "ALIPAY_FOREIGNBANKCARD");
    }

    public static boolean isJDPaySDK(String code) {
        return isOneOf(code, "JDPaySdk", "newJdpay");
    }

    public static boolean isJDFastPay(String code) {
        return isOneOf(code, "JDPAY_FAST_PAYMENT");
    }

    public static boolean isJDAAPay(String code) {
        return isOneOf(code, "JDAA");
    }

    public static boolean isJDAAFriendPay(String code) {
        return isOneOf(code, "JDAAFRIEND");
    }

    public static boolean isBaiTiaoPayment(String code) {
        return isOneOf(code, "BAITIAO", "BAIFENQI", "BAITIAOQUICK", "BAITIAO_QUICK_CARD");
    }

    public static boolean isALIPAYFOREIGNBANKCARDPay(String code) {
        return isOneOf(code, "ALIPAY_FOREIGNBANKCARD");
    }
}
