package com.jd.lib.ttt.elbetix.head.interfaces;

/** Told when the head asks its page to refresh. */
public interface OnRefreshHeadListener {
    void refresh();
}
