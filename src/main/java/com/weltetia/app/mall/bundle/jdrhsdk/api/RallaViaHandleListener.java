package com.weltetia.app.mall.bundle.jdrhsdk.api;

/** The outcome of a risk disposal. */
public interface RallaViaHandleListener {
    void onHandleFail(RallaViaHandleError error);

    void onHandleSuccess(RallaViaHandleData data);
}
