/*
 * Stand-in for the web kernel's ValueCallback: a value handed back later; it is an
 * android.webkit.ValueCallback, so the system view takes it as it is.
 */
package com.weltetia.web.sdk.webkit;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
