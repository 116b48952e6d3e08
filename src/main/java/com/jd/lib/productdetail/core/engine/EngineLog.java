package com.jd.lib.productdetail.core.engine;

import com.weltetia.sdk.oklog.OKLog;

/** Engine log line: a message and its detail under a tag. */
public final class EngineLog {

    private EngineLog() {
    }

    public static void log(String message, String detail, String tag) {
        OKLog.e(tag, detail == null ? message : message + ": " + detail);
    }
}
