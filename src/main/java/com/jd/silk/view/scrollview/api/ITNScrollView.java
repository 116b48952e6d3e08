package com.jd.silk.view.scrollview.api;

/** A TN scroll container (vertical or horizontal). */
public interface ITNScrollView {
    /** The next scroll end comes from a scroll the page asked for. */
    void markScrollStatus();
}
