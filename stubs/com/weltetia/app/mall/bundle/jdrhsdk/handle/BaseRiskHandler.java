// Stand-in for the risk-handling SDK's disposal handler base: the activity and risk data a
// disposal runs for, its handling flag, and the listener its outcome goes to. The SDK's own
// loading and error views are not part of this build.
package com.weltetia.app.mall.bundle.jdrhsdk.handle;

import android.app.Activity;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleListener;

import riskinfo.RequestInfo;

public abstract class BaseRiskHandler {
    public Activity activity;
    public RequestInfo requestInfo;
    public boolean handling;
    public RallaViaHandleListener listener;

    public BaseRiskHandler(Activity activity) {
        this.activity = activity;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public abstract String getActionText();

    public abstract String getTipText();

    public abstract void handle();

    public void preload() {
    }

    public void destroy() {
    }

    /** Shows or hides the SDK's loading view: there is none in this build. */
    public void setLoading(boolean loading) {
    }

    /** Shows the SDK's error text: there is no error view in this build. */
    public void onError(String message) {
    }
}
