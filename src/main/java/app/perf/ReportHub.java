/*
 * Holds a thread-safe map from string keys to FunctionRecord lists, plus the reporter.
 */
package app.perf;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.record.FunctionRecord;
import app.report.MonitorContext;

public final class ReportHub {

   public ConcurrentHashMap<String, CopyOnWriteArrayList<FunctionRecord>> callbacks;
   public MonitorContext reporter;
}
