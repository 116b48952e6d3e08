package com.jd.jdlite.lib.home.tn;

import androidx.annotation.NonNull;

import com.jd.silk.api.ITNExecuteJSResult;

/** Outcome of a script method a TN floor runs on its card: nothing is done on either outcome. */
public final class TNJsCallback implements ITNExecuteJSResult {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, @NonNull String message) {
    }
}
