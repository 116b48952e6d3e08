package com.weltetia.common.babelrn.in;

import com.weltetia.sdk.oklog.OKLog;

/** Logs of the babel good-price page, under one tag prefix; written only when error logs are on. */
public class BabeOKLog {
    private static final String TAG = "BabelGoodPrice";

    public static void e(String tag, String msg) {
        if (OKLog.E) {
            OKLog.e(TAG + tag, msg);
        }
    }
}
