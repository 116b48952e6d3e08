package com.jd.lib.ttt.elbetix.head.interfaces;

/**
 * A head part that reports the height it takes, in pixels.
 */
public interface IGetHeight {

    int getViewHeight();
}
