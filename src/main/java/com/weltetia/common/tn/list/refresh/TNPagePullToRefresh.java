package com.weltetia.common.tn.list.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.tn.list.TNPageRecyclerView;

/**
 * The pull-to-refresh wrapper of a TN page list: its refreshable view is the page recycler view
 * (TNPageRecyclerView) that TNPagePullToRefreshManager drives.
 */
public class TNPagePullToRefresh extends TNPagePullToRefreshBasic {

    public TNPagePullToRefresh(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new TNPageRecyclerView(context, attrs);
    }
}
