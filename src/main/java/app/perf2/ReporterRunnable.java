/*
 * Wraps a PerformanceReporter2 as a Runnable so that its report call can be passed to an executor.
 */
package app.perf2;

public final class ReporterRunnable implements Runnable {

    public final PerformanceReporter2 reporter;

    public ReporterRunnable(PerformanceReporter2 reporter) {
        this.reporter = reporter;
    }


    @Override
    public final void run() {

        reporter.report();
    }
}
