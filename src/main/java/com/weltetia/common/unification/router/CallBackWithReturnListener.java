package com.weltetia.common.unification.router;

/** Result of a router call that returns a value. */
public interface CallBackWithReturnListener extends CallBackListener {
    void onComplete(Object result);

    @Override
    default void onComplete() {
    }
}
