package com.weltetia.web.sdk.internal.interfaces;

/**
 * Stand-in for the web kernel's history list of its own view.
 */
public interface IDongWebBackForwardList {
}
