package util;

/**
 * The cashier's session: what one payment journey carries from page to page (its pay id, where it
 * came from, its paying flag, the page's font mode...).
 */
public final class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    public String payId;
    public String sessionId;
    public String token;
    public String cashierSource;
    public String platPayCashierType;
    public String sceneFlag;
    /** Non-empty while a payment started from the quick-pay page is running. */
    public String payingFlag;
    /** "2" standard, "3" large. */
    public String fontMode;
    public String pageParam;
    public String extraParam;
    /** The cashier shows as a pop-up layer; its reports say so. */
    public boolean popupLayer;
    public String jdPaySdkVersion;

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setJdPaySdkVersion(String jdPaySdkVersion) {
        this.jdPaySdkVersion = jdPaySdkVersion;
    }
}
