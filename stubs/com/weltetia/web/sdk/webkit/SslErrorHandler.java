/*
 * Stand-in for the web kernel's SslErrorHandler: answers an SSL error, as android.webkit.SslErrorHandler.
 */
package com.weltetia.web.sdk.webkit;

public interface SslErrorHandler {
    void cancel();

    void proceed();
}
