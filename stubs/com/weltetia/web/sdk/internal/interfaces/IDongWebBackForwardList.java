/*
 * Stand-in for the web kernel's history list of its own view.
 */
package com.weltetia.web.sdk.internal.interfaces;

public interface IDongWebBackForwardList {
}
