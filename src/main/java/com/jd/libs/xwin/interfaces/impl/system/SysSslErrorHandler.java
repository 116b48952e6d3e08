package com.jd.libs.xwin.interfaces.impl.system;

import android.webkit.SslErrorHandler;

import com.jd.libs.xwin.interfaces.ISslErrorHandler;

/**
 * The system WebView's SSL error handler as an XWin handler.
 */
public class SysSslErrorHandler implements ISslErrorHandler {

    public SslErrorHandler handler;

    @Override
    public void proceed() {
        if (handler != null) {
            handler.proceed();
        }
    }

    @Override
    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
    }
}
