/*
 * One-time startup task that sets up page reporting: it installs the report sink and error
 * reporter, loads the report config, registers a config listener and activity lifecycle callbacks,
 * and sets ReportConfig.enabled only after all of these succeed.
 */
package app.init.mpaas;

import app.sylanix.CashierUtils2;

import android.app.Application;
import android.content.Context;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.init.JDInitTask;
import com.weltetia.app.mall.init.JDInitTaskAnno;
import com.weltetia.jdsdk.JdSdk;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mta.PageMtaTracker;

import report.MobileConfigListener;
import report.PageMtaActivityCallbacks;
import report.ReportConfig;

@JDInitTaskAnno(name = "MPaaSPageMtaInit")
public final class PageMtaInitTask implements JDInitTask {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public List<String> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public void init(Context context) {
        // getAndSet makes only the first call continue, even if that call later fails, so a failed
        // setup is not retried.
        if (initialized.getAndSet(true)) {
            return;
        }

        Application application = JdSdk.getInstance().getApplication();
        JdSdk.getInstance().getBuildConfigDebug();

        // Skips setup when reporting is already enabled or no Application is available.
        if (ReportConfig.enabled || application == null) {
            return;
        }

        ReportConfig.reportSink = new PageMtaTracker();
        ReportConfig.errorReporter = new CashierUtils2();

        try {
            ReportConfig.loadConfig();
            JDMobileConfig.getInstance().registerListener(new MobileConfigListener());
            application.registerActivityLifecycleCallbacks(new PageMtaActivityCallbacks());
        } catch (Throwable e1) {
            e1.printStackTrace();
            if (ReportConfig.isExceptionReportEnabled()) {
                ReportConfig.errorReporter.reportException(e1);
            }
            return;
        }
        ReportConfig.enabled = true;
    }
}
