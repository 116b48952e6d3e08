package com.weltetia.common.unification.router;

/** Result of a router call that returns no value: done, or failed with an error code. */
public interface CallBackListener {
    void onComplete();

    void onError(int errorCode);
}
