package com.jd.silk.api;

import androidx.annotation.NonNull;

/**
 * Outcome of running a template's script method from native code.
 */
public interface ITNExecuteJSResult {

    void onSuccess();

    void onError(int code, @NonNull String message);
}
