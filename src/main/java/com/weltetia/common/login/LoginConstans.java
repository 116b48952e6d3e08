package com.weltetia.common.login;

/** Constants of the sign-in flow. */
public final class LoginConstans {

    /**
     * Business id under which sign-in performance events are reported. The real id is assigned by
     * the reporting server and nothing in the app reveals it; "0" stands until it is known.
     */
    public static final String LOGIN_PERFORM_BIZID = "0";

    private LoginConstans() {
    }
}
