package com.weltetia.lib.light_http_toolkit.util;

/** Gives a value when a request is built (a label, a device id...). */
public interface Supplier<T> {
    T get();
}
