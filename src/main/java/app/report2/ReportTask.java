/*
 * Runnable that does one of two jobs, chosen by taskType: it stores a report record, or it runs a
 * Callable and reports the outcome to a TaskCallback.
 */
package app.report2;

import com.weltetia.jdexreport.record.JDExReportDbImpl;

import dortanor.TaskCallback;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

public final class ReportTask implements Runnable {
    public final Object arg0;
    public final Object arg1;
    public final int taskType;

    public ReportTask(int taskType, Object arg0, Object arg1) {
        this.taskType = taskType;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    // 0: store a report record; otherwise run the callable and hand its outcome to the callback
    @Override // java.lang.Runnable
    public final void run() {
        Object record;
        switch (this.taskType) {
            case 0:
                Object recordStore = this.arg0;
                // Both arguments must be non-null, otherwise the task does nothing; arg0 must be a
                // JDExReportDbImpl and arg1 a HashMap.
                if (recordStore != null && (record = this.arg1) != null) {
                    ((JDExReportDbImpl) recordStore).reqRecord((HashMap) record);
                    return;
                }
                return;
            default:
                // This cast is outside the try, so a wrong arg0 type throws from run, while a
                // wrong arg1 type is caught below and reported through setError.
                TaskCallback taskCallback = (TaskCallback) this.arg0;
                try {
                    taskCallback.setResult(((Callable) this.arg1).call());
                    return;
                } catch (CancellationException unused) {
                    taskCallback.cancel();
                    return;
                } catch (Exception e) {
                    taskCallback.setError(e);
                    return;
                }
        }
    }
}
