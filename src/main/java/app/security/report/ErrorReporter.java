/*
 * Periodic task that batches pending LogRecord entries into one JSON alert array and sends it with
 * reportAlert. The reporting flag allows only one report in flight; ErrorReportListener resets it,
 * and clears the list, when the request ends. shouldStop is true unless the dynamic config value
 * alertRptEnable is "1".
 */
package app.security.report;

import com.jd.security.norbelor.controller.interfaces.IReport;
import com.jd.security.norbelor.eva.net.Netty;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import app.guard.DynamicConfig;
import norbelor.init.PeriodicTask;
import taskmodel.LogRecord;

public final class ErrorReporter extends PeriodicTask implements IReport {
    public AtomicBoolean reporting;
    public CopyOnWriteArrayList pendingErrors;

    @Override
    public final String getStoreKey() {
        return "error_rp_l_t";
    }

    @Override
    public final boolean isEnabled() {
        // Enabled whenever nothing is pending. Otherwise it is enabled only while at most 60000 ms
        // have passed since the stored time and fewer than 100 errors wait, so 100 pending errors
        // always give false.
        if (this.pendingErrors.isEmpty()) {
            return true;
        }
        return System.currentTimeMillis() - getStoredValue() <= 60000 && this.pendingErrors.size() < 100;
    }

    @Override
    public final boolean shouldStop() {
        return !"1".equals(DynamicConfig.getConfig("alertRptEnable"));
    }

    @Override
    public final long calculateDelay(long now) {
        return now;
    }

    @Override
    public final void tick() {
        if (this.reporting.compareAndSet(false, true)) {
            try {
                JSONArray alerts = new JSONArray();
                for (int i = 0; i < this.pendingErrors.size(); i++) {
                    JSONObject alert = new JSONObject();
                    // The code is the batch position as a string: three errors go out as "0", "1"
                    // and "2".
                    alert.put("code", "" + i);
                    alert.put("msg", ((LogRecord) this.pendingErrors.get(i)).toJson());
                    alert.put("other", "");
                    alerts.put(i, alert);
                }
                Netty.reportAlert(alerts, new ErrorReportListener(this));
            } catch (Throwable th) {
                this.reporting.set(false);
            }
        }
    }

    public ErrorReporter(int initialDelaySec, int intervalSec, long defaultInterval) {
        super(initialDelaySec, intervalSec, defaultInterval);
    }

    public static final class InstanceHolder {

        public static final ErrorReporter INSTANCE = new ErrorReporter(2, 5, 60000);

        static {
            // The list and flag are set only here, after construction, so an instance built
            // elsewhere has both null.
            INSTANCE.pendingErrors = new CopyOnWriteArrayList();
            INSTANCE.reporting = new AtomicBoolean(false);
        }
    }
}
