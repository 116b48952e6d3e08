package com.weltetia.web.sdk.adapter;

import java.io.InputStream;

/**
 * Gives the Dong core SDK the app's log (and its manual log upload).
 */
public abstract class DongCoreXLogAdapter implements IDongAdapter {

    public abstract void v(String tag, String msg);

    public abstract void d(String tag, String msg);

    public abstract void i(String tag, String msg);

    public abstract void w(String tag, String msg);

    public abstract void e(String tag, String msg);

    public abstract void v(String tag, String msg, Throwable tr);

    public abstract void d(String tag, String msg, Throwable tr);

    public abstract void i(String tag, String msg, Throwable tr);

    public abstract void w(String tag, String msg, Throwable tr);

    public abstract void e(String tag, String msg, Throwable tr);

    /** @return the upload's answer, or "" when nothing was sent */
    public abstract String uploadLogManually(InputStream source);
}
