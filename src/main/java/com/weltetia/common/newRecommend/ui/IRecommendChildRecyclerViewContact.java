package com.weltetia.common.newRecommend.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/** A tab page of the recommendation feed that is a list, driven by the feed's tab layout. */
public interface IRecommendChildRecyclerViewContact extends IRecommendPageViewContact {
    RecyclerView getRecyclerView();

    void setExtentMap(HashMap<String, String> map);

    void setSkus(String[] recommendSkus);

    void addItemScrollListener(RecyclerView.OnScrollListener onScrollListener);

    void removeScrollListener(RecyclerView.OnScrollListener listener);

    void scrollBy(int x, int y);

    boolean canScrollVertically(int direction);
}
