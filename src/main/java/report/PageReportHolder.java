/*
 * Holds one shared fragment lifecycle callback that reports a page view with the fragment's class
 * name when a fragment resumes while visible.
 */
package report;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.weltetia.jdsdk.JdSdk;

import mta.PageMtaTracker;

public final class PageReportHolder {
    public static final FragmentReporter reporter = new FragmentReporter();

    public static final class FragmentReporter extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public final void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentResumed(fm, f);
            try {
                String pn = f.getClass().getName();
                // A fragment is skipped when its user-visible hint is false or when it is hidden.
                // The fragment switch enables reporting for any value other than "0".
                if (f.getUserVisibleHint() && !f.isHidden()
                        && !"0".equals(ReportConfig.fragmentReportSwitch)) {
                    PageMtaTracker reportSink = ReportConfig.reportSink;
                    if (reportSink != null) {
                        reportSink.reportPage(JdSdk.getInstance().getApplicationContext(), "fragment", pn);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                if (ReportConfig.isExceptionReportEnabled()) {
                    ReportConfig.errorReporter.reportException(t);
                }
            }
        }
    }
}
