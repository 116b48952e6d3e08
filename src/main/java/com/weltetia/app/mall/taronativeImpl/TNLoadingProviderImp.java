/*
 * Shows one non-cancelable ProgressDialog per page load and removes it on dismiss or timeout. Each
 * showLoading first calls dismissLoading, so a second call replaces the dialog and pending timeout
 * instead of stacking them. The timeout runs on a main-looper Handler and is cancelled by
 * dismissLoading.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.jd.taronative.api.ITNLoadingProvider;

/**
 * The loading indicator Taro Native pages show while a template loads: one progress dialog at a
 * time, optionally closed by a timeout that then runs the caller's onTimeout.
 */
public final class TNLoadingProviderImp implements ITNLoadingProvider {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;
    private Runnable timeoutTask;

    @Override
    public void showLoading(Activity activity) {
        // A zero timeout posts no task, so the dialog stays until dismissLoading.
        showLoading(activity, 0, null);
    }

    @Override
    public void showLoading(Activity activity, long timeoutMs, Runnable onTimeout) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissLoading();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        if (timeoutMs > 0) {
            // Dismissing first also clears timeoutTask; with timeoutMs 3000 and no earlier
            // dismiss, onTimeout runs after three seconds.
            timeoutTask = () -> {
                dismissLoading();
                if (onTimeout != null) {
                    onTimeout.run();
                }
            };
            handler.postDelayed(timeoutTask, timeoutMs);
        }
    }

    @Override
    public void dismissLoading() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
