/*
 * Completion callback for the alert report started by ErrorReporter.tick. Each callback stamps the
 * reporter with the current time through storeValue and clears its reporting flag, letting a later
 * tick send again. onFailed and onSuccess also discard every pending error, while onResponse
 * leaves the list as it is.
 */
package app.security.report;

import com.jd.security.norbelor.eva.net.Netty;

import org.json.JSONObject;

public final class ErrorReportListener implements Netty.IListener {
    public final ErrorReporter reporter;

    public ErrorReportListener(ErrorReporter errorReporter) {
        this.reporter = errorReporter;
    }

    @Override // com.jd.security.norbelor.eva.net.Netty.IListener
    public final void onFailed(String str) {
        ErrorReporter errorReporter = this.reporter;
        try {
            // The list is cleared on failure too, so errors from a failed report are dropped
            // rather than resent.
            if (!errorReporter.pendingErrors.isEmpty()) {
                errorReporter.pendingErrors.clear();
            }
        } catch (Throwable unused) {
        }
        errorReporter.storeValue(System.currentTimeMillis());
        errorReporter.reporting.set(false);
    }

    @Override // com.jd.security.norbelor.eva.net.Netty.IListener
    public final void onResponse(int i, JSONObject jSONObject) {
        ErrorReporter errorReporter = this.reporter;
        errorReporter.storeValue(System.currentTimeMillis());
        errorReporter.reporting.set(false);
    }

    @Override // com.jd.security.norbelor.eva.net.Netty.IListener
    public final void onSuccess(JSONObject jSONObject) {
        ErrorReporter errorReporter = this.reporter;
        try {
            if (!errorReporter.pendingErrors.isEmpty()) {
                errorReporter.pendingErrors.clear();
            }
        } catch (Throwable unused) {
        }
        errorReporter.storeValue(System.currentTimeMillis());
        errorReporter.reporting.set(false);
    }
}
