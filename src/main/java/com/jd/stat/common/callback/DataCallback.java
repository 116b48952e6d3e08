package com.jd.stat.common.callback;

/** The security SDK's answer to an asynchronous request: a result or a failure. */
public interface DataCallback<S, F> {
    void onSuccess(S result);

    void onFailed(F failure);
}
