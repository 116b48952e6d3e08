package com.jd.lib.ttt.elbetix.head.interfaces;

/** What the head's back button does (the page decides: leave, or go back a tab). */
public interface BackClickCallback {
    void backClick();
}
