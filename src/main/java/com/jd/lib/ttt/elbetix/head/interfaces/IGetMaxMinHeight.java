package com.jd.lib.ttt.elbetix.head.interfaces;

/** A head that can shrink while the page scrolls: the least height it keeps, in px. */
public interface IGetMaxMinHeight {
    int getViewMinHeight();
}
