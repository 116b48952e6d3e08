/*
 * Stand-in for the settlement authorisation service (the international payment authorisation
 * check): there is no server to ask, so every query ends as not authorised.
 */
package com.weltetia.common.controller;

import android.os.Bundle;

import com.weltetia.common.BaseActivity;

public class SettlementAuthController {

    /** Hears how an authorisation query ended. */
    public interface InternationalAuthListener {
        void onAuthEnd(boolean authSuccess, String tipMsg);

        void onError();
    }

    private SettlementAuthController() {
    }

    /** Asks whether the user is authorised; the answer is always "not authorised". */
    public static void queryInternationalAuth(BaseActivity activity, boolean showLoading, Bundle params,
            InternationalAuthListener listener) {
        if (listener != null) {
            listener.onAuthEnd(false, null);
        }
    }
}
