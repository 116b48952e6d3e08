package app.monitor;

/**
 * Mutable holder passed from the monitor tasks to Monitor.dispatch; every field starts at 0.
 */
public final class MonitorData {
  public int code = 0;
  public long time = 0;
  public int extra = 0;
}
