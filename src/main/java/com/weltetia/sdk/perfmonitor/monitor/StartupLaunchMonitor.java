/*
 * A launch monitor whose constructor creates and loads the TabStrategy used by
 * FragmentLaunchMonitor's checks, and which answers whether a page or fragment resolves to the
 * RT8060 render report type. FragmentTimeTracker uses these answers to leave RT8060 pages to its
 * coverage-based reporting.
 */
package com.weltetia.sdk.perfmonitor.monitor;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.weltetia.sdk.threadpool.ThreadManager;

import app.config.AppConfigHelper;
import app.prilevel.PrileVelFlags;
import reporting.MonitorContext;
import launch.monitor.ActionTask;
import launch.monitor.TabStrategy;

/**
 * 启动监听
 */
public class StartupLaunchMonitor extends FragmentLaunchMonitor {
    public StartupLaunchMonitor(final Context context, MonitorContext reportCallback) {
        super(reportCallback);

        final TabStrategy monitorBase = new TabStrategy();
        // With async "0", which is also the default, the strategy loads on the constructing
        // thread. Any other value posts an ActionTask to the light thread pool, so the strategy is
        // assigned at once but may not yet be loaded when the first checks run.
        String async = AppConfigHelper.getPerfConfig("async", "0");
        if (TextUtils.equals(async, "0")) {
            boolean debugEnabled = PrileVelFlags.enabled;
            monitorBase.loadStrategy(context);
        } else {
            ActionTask task = new ActionTask(0, monitorBase, context);
            ThreadManager.light().post(task);
        }
        this.monitorBase = monitorBase;
    }

    public boolean isRenderedPage(String name) {
        try {
            // Resolved by name with no fragment; any exception counts as not rendered.
            ReportType reportType = monitorBase.resolveReportType(null, name);
            if (reportType == ReportType.RT8060) {
                return true;
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    public boolean isRenderedFragment(Fragment fragment) {
        try {
            // Resolved from the fragment with an empty name; any exception counts as not rendered.
            ReportType reportType = monitorBase.resolveReportType(fragment, "");
            if (reportType == ReportType.RT8060) {
                return true;
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
