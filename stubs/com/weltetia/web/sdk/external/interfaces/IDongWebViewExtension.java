package com.weltetia.web.sdk.external.interfaces;

/**
 * Stand-in for the web kernel's extra view features, offered only by the kernel's own view.
 */
public interface IDongWebViewExtension {
}
