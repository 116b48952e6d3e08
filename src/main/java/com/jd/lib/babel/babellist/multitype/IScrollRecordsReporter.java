package com.jd.lib.babel.babellist.multitype;

/** A layout manager that records scroll positions for reporting. */
public interface IScrollRecordsReporter {
    void refreshScrollRecords();
}
