/*
 * Stand-in for the web kernel's WebResourceError: a load error, as android.webkit.WebResourceError.
 */
package com.weltetia.web.sdk.webkit;

public interface WebResourceError {
    CharSequence getDescription();

    int getErrorCode();
}
