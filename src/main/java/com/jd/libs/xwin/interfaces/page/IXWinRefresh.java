/*
 * Describes a pull-to-refresh control: listeners learn of pull state changes and of a refresh
 * starting, and onRefreshComplete ends a refresh.
 */
package com.jd.libs.xwin.interfaces.page;

/**
 * The pull-to-refresh of an XWin page.
 */
public interface IXWinRefresh {

    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH
    }

    interface OnRefreshListener {
        void onRefresh();
    }

    interface OnPullEventListener {
        void onPullEvent(State state);
    }

    void onRefreshComplete();

    void enablePullRefresh(boolean enable);

    boolean getEnablePull();

    void setOnRefreshListener(OnRefreshListener listener);
}
