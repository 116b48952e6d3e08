package com.jd.stat.security.jma.send;

import android.view.View;

import app.taro.report.ReportErrorInfo;
import app.taro.report.TaroReporter;

import com.weltetia.app.mall.taronativeImpl.TNPageActivity;

/**
 * A posted failure of a TN page: kind 1 (the only kind its callers post) shows the page's error
 * view and reports the error info.
 */
public final class ErrorReportTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ErrorReportTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        TNPageActivity activity = (TNPageActivity) target;
        if (activity.errorContainer != null) {
            activity.errorContainer.setVisibility(View.VISIBLE);
        }
        TaroReporter.reportInnerException((ReportErrorInfo) argument, null);
    }
}
