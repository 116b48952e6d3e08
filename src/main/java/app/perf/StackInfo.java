/*
 * Holds a message, a thread name and a captured stack trace.
 */
package app.perf;

public final class StackInfo {
   public String message;
   public String threadName;
   public StackTraceElement[] stackTrace;
}
