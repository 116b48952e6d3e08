/*
 * Subclass of CrashReportHandler that adds no members and overrides nothing.
 */
package app.diagnostics;

import com.weltetia.sdk.jdcrashreport.CrashReportHandler;

public final class ErrorReporter$CrashReporter extends CrashReportHandler {
}
