package com.jd.taronative.bridge;

/**
 * Calls from the page script engine into native code (module, method and the call's arguments).
 */
public interface INativeCall {

    Object call(String module, String method, Object... params);
}
