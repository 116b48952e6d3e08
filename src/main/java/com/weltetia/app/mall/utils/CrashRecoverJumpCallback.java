/*
 * Sends one exposure event, AppCrash_JumpCurrentSuccess, with the stored application and the
 * recovered activity when the crash reporter finishes a recovery jump.
 */
package com.weltetia.app.mall.utils;

import android.app.Activity;
import android.app.Application;

import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.jdcrashreport.JDCrashReportConfig;

/**
 * 崩溃恢复跳转成功后上报曝光
 */
public final class CrashRecoverJumpCallback implements JDCrashReportConfig.RecoverInfo.Callback {
    public final Application application;

    public CrashRecoverJumpCallback(Application application) {
        this.application = application;
    }

    @Override
    public final void onRecoverComplete(Activity activity) {
        JDMtaUtils.sendExposureData(application, activity, "", "", "AppCrash_JumpCurrentSuccess", "", "", "", "");
    }
}
