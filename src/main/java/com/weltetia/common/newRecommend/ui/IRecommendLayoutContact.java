package com.weltetia.common.newRecommend.ui;

import android.view.GestureDetector;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.newRecommend.OnRecommendChangeListener;
import com.weltetia.common.newRecommend.OnRequestResultListener;
import com.weltetia.common.recommend.CommonListener;

import org.json.JSONObject;

import java.util.HashMap;

/** The recommend feed's tab layout (its tabs and their pages) as its host drives it. */
public interface IRecommendLayoutContact {
    GestureDetector getRecommendGestureDetector();

    void setOnPageChangeListener(OnRecommendChangeListener onRecommendChangeListener);

    void setOnRequestResultListener(OnRequestResultListener listener);

    void setOnScrollListener(RecyclerView.OnScrollListener listener);

    void loadRecommendData();

    /** Loads the selected page; tabIsVisible tells whether the tab row is fully on screen. */
    void loadRecommendDataNew(boolean tabIsVisible);

    boolean isTop();

    void onPause();

    void onResume();

    void onDestroy();

    boolean getTabIsTotalVisible();

    void setTabSpreadState(boolean spread);

    void setCommonListener(CommonListener commonListener);

    void setISVData(JSONObject jsonObjectParam);

    void setFromType(int fromType);

    void resetContent();

    void uploadExpoData();

    void viewToTop();

    int getContentHeight();

    void setExtentMap(HashMap<String, String> extentMap);

    void setRecyclerViewPadding(int left, int top, int right, int bottom);

    IRecommendChildRecyclerViewContact getRecommendChildRecyclerView();

    View getThisView();

    void onScrollChanged(int scrollY);

    boolean hasRecommendData();

    /** Whether the pages may be swiped between; layouts without swiping ignore it. */
    default void setSwipeEnabled(boolean enabled) {
    }
}
