package com.jd.lib.ttt.frame.interfaces.top;

/**
 * Decides the tab bar's fold state from the page scroll instead of the bar's own thresholds:
 * -1 expand, 1 fold, any other value leaves the state as it is.
 */
public interface IFoldIntercept {
    int onScroll(int scrollY, int thresholdFold);
}
