package com.weltetia.common.login;

/** Constants of the sign-in flow. */
public final class LoginConstans {

    /**
     * Business id under which sign-in performance events are reported. The real id is assigned by
     * the reporting server and nothing in the app reveals it; "0" stands until it is known.
     */
    public static final String LOGIN_PERFORM_BIZID = "0";

    /** SafetyManager key: how the user last signed in. */
    public static final String LOGIN_LAST_WAY = "loginLastWay";
    /** SafetyManager key: a user-switch notice is pending; its value says which sign-in switched. */
    public static final String NEED_SEND_USER_SWITCH = "needSendUserSwitch";
    public static final String VALUE_JDMETOKENLOGIN = "jdMeTokenLogin";
    /** SafetyManager key: the pin signed in before the last account switch. */
    public static final String USER_SWITCH_LAST_PIN = "userSwitchLastPin";
    /** Scene id of the by-IP country lookup made at app start. */
    public static final int GET_COUNTRY_BYIP_SCENID_MAININIT = 1;
    /** Sign-in event time stamp (ms) when the config sets none, and the most the config may set. */
    public static final long SDK_BEGINSENDEVENT_TIMESTAMP = 0L;
    public static final long SDK_BEGINSENDEVENT_TIMESTAMP_MAX = 60 * 1000L;
    /** Default of the "logoutOnXApiWiMessage" config: no message signs the user out. */
    public static final String X_API_WI_MESSAGE = "";

    private LoginConstans() {
    }
}
