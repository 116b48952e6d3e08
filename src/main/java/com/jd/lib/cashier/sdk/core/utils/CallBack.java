package com.jd.lib.cashier.sdk.core.utils;

/**
 * Receives the parsed result of a cashier request.
 */
public interface CallBack<T> {

    void onResult(T t);
}
