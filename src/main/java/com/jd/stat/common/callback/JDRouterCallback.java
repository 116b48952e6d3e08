package com.jd.stat.common.callback;

/** The outcome of a route that the security SDK asked the host to open. */
public interface JDRouterCallback {
    void onError(int errorCode);

    void onComplete();

    void onComplete(Object result);
}
