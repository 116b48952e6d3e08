/*
 * Kinds of config failure: unknown, fetch, parse, or assets errors.
 */
package com.weltetia.app.mall.bundle.mobileConfig.net;

public enum JDConfigFailType {
    UNKNOWN,
    FETCH_ERROR,
    PARSE_ERROR,
    ASSETS_ERROR
}
