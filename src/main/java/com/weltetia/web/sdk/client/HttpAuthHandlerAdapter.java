/*
 * Lets SDK code answer an HTTP authentication request through its own HttpAuthHandler type.
 * Cancel, proceed and the stored-credentials query each go straight to the wrapped platform
 * handler, unchanged.
 */
package com.weltetia.web.sdk.client;

import com.weltetia.web.sdk.webkit.HttpAuthHandler;

/** The system HTTP auth handler as the SDK's. */
public final class HttpAuthHandlerAdapter implements HttpAuthHandler {
    public final android.webkit.HttpAuthHandler handler;

    public HttpAuthHandlerAdapter(android.webkit.HttpAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public void cancel() {
        handler.cancel();
    }

    @Override
    public void proceed(String username, String password) {
        handler.proceed(username, password);
    }

    @Override
    public boolean useHttpAuthUsernamePassword() {
        return handler.useHttpAuthUsernamePassword();
    }
}
