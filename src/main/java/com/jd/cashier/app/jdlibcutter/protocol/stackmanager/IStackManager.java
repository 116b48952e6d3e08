package com.jd.cashier.app.jdlibcutter.protocol.stackmanager;

/**
 * The host's activity stack, as the cashier sees it.
 */
public interface IStackManager {

    /** Finishes the activities of the given stack range (from, count) that the host keeps. */
    void removeActivity(int from, int count);
}
