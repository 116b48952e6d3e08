package com.jd.jdlite.lib.home.presenter.presenter;

/** Told when the user pulls a Babel list to refresh it. */
public interface OnRefreshListener {
    void onRefresh();
}
