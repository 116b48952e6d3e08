// Stand-in for the risk-handling SDK's manager: the verification screen that answers a risk
// disposal is not part of this build, so every disposal fails with RallaViaHandleManager.NO_PAGE and
// no colour (risk) data is ever stale; a risk handed on from a page is not handled.
package com.weltetia.app.mall.bundle.jdrhsdk.api;

import android.app.Activity;
import android.content.Context;

import com.weltetia.app.mall.bundle.jdrhsdk.callback.SampleCallback;

import riskinfo.RequestInfo;

public final class RallaViaHandleManager {
    public static final int NO_PAGE = -1;

    private static final RallaViaHandleManager INSTANCE = new RallaViaHandleManager();

    private SampleCallback sampleCallback;

    private RallaViaHandleManager() {
    }

    /** The live sampling dialog's callback; null once it is gone. */
    public void setSampleCallBack(SampleCallback callback) {
        this.sampleCallback = callback;
    }

    public static RallaViaHandleManager getInstance() {
        return INSTANCE;
    }

    public void jumpToDortaNor(Activity activity, RallaViaHandleOption option, RallaViaHandleListener listener) {
        if (listener == null) {
            return;
        }
        RallaViaHandleError error = new RallaViaHandleError();
        error.setCode(NO_PAGE);
        error.setMsg("no risk-handling page in this build"
                + (option != null && option.getSource() != null ? " (source " + option.getSource() + ")" : ""));
        listener.onHandleFail(error);
    }

    /** A risk handed on from a page is never handled: there is no disposal page in this build. */
    public static boolean handleRisk(Context context, RequestInfo requestInfo) {
        return false;
    }

    /** The risk data of the last risky response; no risk data is ever received in this build. */
    public colordata.RequestInfo getLastColorData() {
        return null;
    }

    public boolean isColorStaleRisk() {
        return false;
    }
}
