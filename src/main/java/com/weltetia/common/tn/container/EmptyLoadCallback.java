package com.weltetia.common.tn.container;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.LoadCallback;

/** The load callback TNFPCContainer.load uses when its caller passes none: the result is dropped. */
public final class EmptyLoadCallback implements LoadCallback {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(@NonNull ErrorInfo errorInfo) {
    }
}
