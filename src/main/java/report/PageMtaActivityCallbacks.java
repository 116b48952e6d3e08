/*
 * Reports page views. For each FragmentActivity created, it registers the shared fragment reporter
 * on the activity's support fragment manager and removes it again on destroy. On each activity
 * resume, it reports the activity's class name when the activity switch is not "0" and a sink is
 * set. Failures are printed and, when enabled, passed to the error reporter.
 */
package report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.weltetia.jdsdk.JdSdk;

import mta.PageMtaTracker;

public final class PageMtaActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The discarded getClass() call throws NullPointerException at once if activity is null.
        activity.getClass();
        if (activity instanceof FragmentActivity) {
            // Passing true also registers the reporter on child fragment managers, so nested
            // fragments are reported as well.
            try {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(PageReportHolder.reporter, true);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        activity.getClass();
        // This removes the same static reporter instance that onActivityCreated registered.
        if (activity instanceof FragmentActivity) {
            try {
                ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(PageReportHolder.reporter);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * These lifecycle events need no action. The interface requires these methods.
     */
    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        try {
            activity.getClass();
            // Any value other than "0", including null, enables reporting. The default stays "0"
            // until ReportConfig.loadConfig sets another value.
            if (!"0".equals(ReportConfig.activityReportSwitch)) {
                PageMtaTracker reportSink = ReportConfig.reportSink;
                if (reportSink != null) {
                    reportSink.reportPage(JdSdk.getInstance().getApplicationContext(), "activity", activity.getClass().getName());
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (ReportConfig.isExceptionReportEnabled()) {
                ReportConfig.errorReporter.reportException(t);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
    }
}
