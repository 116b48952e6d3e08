package com.jd.lib.ttt.elbetix.head.interfaces;

/** A head told of the page's vertical scroll, in px. */
public interface IBabelHeadOnScrollListener {
    void onScroll(int scrollY);
}
