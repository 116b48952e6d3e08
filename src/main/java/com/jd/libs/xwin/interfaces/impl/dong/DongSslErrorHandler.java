/*
 * Wraps the core's SslErrorHandler. proceed and cancel forward to it, and both do nothing when the
 * wrapper was built with null.
 */
package com.jd.libs.xwin.interfaces.impl.dong;

import com.jd.libs.xwin.interfaces.ISslErrorHandler;
import com.weltetia.web.sdk.webkit.SslErrorHandler;

/** The core view's SSL error handler as the container's. */
public class DongSslErrorHandler implements ISslErrorHandler {
    public final SslErrorHandler handler;

    public DongSslErrorHandler(SslErrorHandler handler) {
        this.handler = handler;
    }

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
