package error;

/**
 * The cashier's own pay error codes: a pay that could not start on this device (the pay app is
 * missing or too old, or its parameters are invalid), and the pay SDKs' result codes carried over
 * into the cashier's codes by channel.
 */
public enum PayAppError {
    PAY_PARAM_IS_VALID("1001"),
    PAY_APP_IS_UNINSTALL("1002"),
    PAY_APP_SUPPORT_API("1003");

    private final String code;

    PayAppError(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The cashier's code for a WeChat pay SDK result code. */
    public static String getWXPayEnumCode(int resultCode) {
        return "WX" + resultCode;
    }

    /** The cashier's code for a JD pay SDK result code. */
    public static String getJDPayEnumCode(String resultCode) {
        return "JD" + resultCode;
    }
}
