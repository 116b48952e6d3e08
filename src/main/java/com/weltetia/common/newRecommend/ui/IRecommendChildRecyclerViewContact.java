package com.weltetia.common.newRecommend.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.newRecommend.ExposureRvUtilCallBack;
import com.weltetia.common.newRecommend.OnNewRequestResultListener;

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

    View getThisView();

    IRecommendConfigContact getRecommendConfig();

    void setOnRequestResultListener(OnNewRequestResultListener onRequestResultListener);

    void setExpoUtilCallBack(ExposureRvUtilCallBack callBack);

    void setGuideViewGroup(ViewGroup guideViewGroup);

    void setHasHeader(boolean hasHeader);

    void setItemViewPadding(int start, int top, int end, int bottom);

    /** The page became the selected tab; with isCache its first page may come from the cache. */
    void onPageSelected(boolean isCache);

    boolean hasRecommendData();

    /** Stops the parent list's fling into this list; true when one was stopped. */
    boolean clearDispatchParentFling();

    int getFirstVisibleItem();

    int getFirstCompleteVisibleItem();

    int getLastVisibleItem();

    void safeNotifyDataSetChanged();

    void notifyLayoutChange();

    void sendExposureMta();

    void onPause();

    void onResume();
}
