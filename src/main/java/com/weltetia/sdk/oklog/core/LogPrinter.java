package com.weltetia.sdk.oklog.core;

/** Where OKLog lines are printed: a printer says whether it is on and takes one line with its throwable. */
public interface LogPrinter {
    boolean isEnabled();

    void println(int priority, String tag, String msg, Throwable tr);
}
