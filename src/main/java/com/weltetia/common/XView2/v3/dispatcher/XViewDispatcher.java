package com.weltetia.common.XView2.v3.dispatcher;

/** The work to run once a page is visible (the on-ready layers of that page). */
public interface XViewDispatcher {
    void dispatch();
}
