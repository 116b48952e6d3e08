package com.jd.hybrid.performance;

/**
 * Told of each timing point that the performance plugin records for the page.
 */
public interface PerfMarkListener {

    void onMark(String key, String value);
}
