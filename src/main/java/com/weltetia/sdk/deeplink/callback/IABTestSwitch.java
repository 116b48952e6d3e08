package com.weltetia.sdk.deeplink.callback;

/** Asked by the deeplink manager whether one timed step (params, the function called, its sub-step, the time it took) is recorded. */
public interface IABTestSwitch {
    boolean isNeedRecord(String params, String callFuncName, String sub, long costTime);
}
