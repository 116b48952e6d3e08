/*
 * Stand-in for the web kernel's HttpAuthHandler: answers an HTTP auth request, as android.webkit.HttpAuthHandler.
 */
package com.weltetia.web.sdk.webkit;

public interface HttpAuthHandler {
    void cancel();

    void proceed(String username, String password);

    boolean useHttpAuthUsernamePassword();
}
