package com.weltetia.common.gray;

/**
 * Registered with the gray filter to follow the app's gray (mourning) mode.
 */
public interface GrayModelListener {
}
