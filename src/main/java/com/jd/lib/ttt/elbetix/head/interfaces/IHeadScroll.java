package com.jd.lib.ttt.elbetix.head.interfaces;

/**
 * A head part that follows the page scroll: scrollY in px, baseOffset the scroll distance the
 * head's change runs over.
 */
public interface IHeadScroll {
    void onScrolled(int scrollY, float baseOffset);
}
