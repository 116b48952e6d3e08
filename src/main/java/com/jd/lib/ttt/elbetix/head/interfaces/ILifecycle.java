package com.jd.lib.ttt.elbetix.head.interfaces;

/** A head that starts and stops its work with the page. */
public interface ILifecycle {
    void onResume();

    void onStop();
}
