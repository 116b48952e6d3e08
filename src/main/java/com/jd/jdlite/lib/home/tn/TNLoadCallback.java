package com.jd.jdlite.lib.home.tn;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.LoadCallback;

/** Load outcome of a TN floor's card data: nothing more to do on either outcome. */
public final class TNLoadCallback implements LoadCallback {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(@NonNull LoadCallback.ErrorInfo errorInfo) {
    }
}
