package com.weltetia.web.sdk.webkit;

/**
 * Stand-in for the web kernel's WebResourceError: a load error, as android.webkit.WebResourceError.
 */
public interface WebResourceError {
    CharSequence getDescription();

    int getErrorCode();
}
