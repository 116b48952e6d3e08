package com.jd.jdlite.lib.home.view.ui;

import androidx.recyclerview.widget.RecyclerView;

/** What the home list layout tells its page: refresh, retry, paging and scrolling. */
public interface IBabelModuleListener {
    void stateOnReset();

    void stateOnRefresh();

    void retryGetData();

    void onRefresh();

    void getNextPageData();

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    /** The list is scrolled to scrollY (px from its top) after moving distance; from names the cause. */
    void scrollTo(int scrollY, int distance, String from);
}
