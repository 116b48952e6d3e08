package com.zenvevik.api.util;

/**
 * Gives a value when called, once the Taro SDK is ready (see TaroSDKInitHelper).
 */
public interface TaroSupplier<T> {
    T get();
}
