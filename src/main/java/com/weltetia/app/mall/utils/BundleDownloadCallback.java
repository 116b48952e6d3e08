/*
 * Reports a failed bundle download to the Aura monitor, tagged with the bundle name given at
 * construction; start and success events are ignored.
 */
package com.weltetia.app.mall.utils;

import android.text.TextUtils;

import com.weltetia.app.mall.aura.AuraMonitorReporter;
import com.weltetia.sdk.threadpool.callback.RunnerTaskCallback;

public final class BundleDownloadCallback implements RunnerTaskCallback<Object> {
    public final String bundleName;

    public BundleDownloadCallback(String bundleName) {
        this.bundleName = bundleName;
    }

    @Override
    public final void onSuccess(String name, Object result) {
    }

    @Override
    public final void onStart(String name) {
    }

    @Override
    public final void onFailed(String errorMsg, Throwable throwable) {
        // A null or empty message becomes "" before reporting; the bundle name fills both name
        // slots and -1 is passed as the code.
        String message = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
        String name = this.bundleName;
        AuraMonitorReporter.monitor(name, -1, "BundleLoadUtil", name, message, "BundleLoadUtil_downLoadBundle", throwable);
    }
}
