package com.weltetia.common.recommend.ui;

import androidx.recyclerview.widget.RecyclerView;

/** Recycled rows of a recommend list: more rows of each type are kept than by default, as rows are tall cards. */
public class RecommendRecyclerViewPool extends RecyclerView.RecycledViewPool {
    private static final int MAX_SCRAP = 10;

    @Override
    public void putRecycledView(RecyclerView.ViewHolder scrap) {
        int viewType = scrap.getItemViewType();
        if (getRecycledViewCount(viewType) == 0) {
            setMaxRecycledViews(viewType, MAX_SCRAP);
        }
        super.putRecycledView(scrap);
    }
}
