/*
 * Sends debug and error lines to the platform log. String.valueOf turns a null message into the
 * text "null" before it reaches Log.
 */
package com.jd.cashier.app.jdlibcutter.impl.log;

import android.util.Log;

import com.jd.cashier.app.jdlibcutter.protocol.log.ILog;

/**
 * The cashier's log over android.util.Log.
 */
public class CashierLog implements ILog {

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
