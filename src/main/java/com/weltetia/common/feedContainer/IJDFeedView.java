package com.weltetia.common.feedContainer;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The feed list as its presenter's callers see it (JDFeedPresenter.getFeedView).
 */
public interface IJDFeedView {

    RecyclerView getRecyclerView();

    void onRefreshDataChange();

    void notifyItemRangeChanged(int start, int itemCount);

    void notifyItemRangeRemoved(int start, int itemCount);

    void onRefreshListDataRangeInsert(String refreshTips, int start, int count);
}
