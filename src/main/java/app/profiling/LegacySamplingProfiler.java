/*
 * Only an empty static profile method, kept under a deprecation annotation.
 */
package app.profiling;

public final class LegacySamplingProfiler {

  @kotlin.Deprecated(message = "Legacy sampling profiler is no longer supported - This field will be removed in React Native 0.77")
  public static void profile() {}

}
