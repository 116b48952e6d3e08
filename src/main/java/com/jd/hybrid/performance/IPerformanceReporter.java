package com.jd.hybrid.performance;

/**
 * Takes the performance data of the current page: timing points, extra dimensions and the
 * loading times of single resources.
 */
public interface IPerformanceReporter {

    void appendExtra(String key, Object value);

    void appendIODetail(String url, long time);

    void appendPerf(String key, String value);
}
