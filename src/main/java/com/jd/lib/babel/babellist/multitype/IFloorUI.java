package com.jd.lib.babel.babellist.multitype;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;

import java.util.List;

/** What a floor may ask of the list that shows it. */
public interface IFloorUI {
    Context getContext();

    RecyclerView getRecyclerView();

    void addChildRef(@NonNull ChildViewRef childViewRef);

    void refreshScrollRecords();

    int getCorrectionTotalDy(int dy, int firstVisibleItemPosition, int lastVisibleItemPosition);

    void notifyDataSetChanged(boolean calculateFirstPosition);

    void notifyItemRangeInserted(boolean calculateFirstPosition, int positionStart, int itemCount);

    void notifyItemRangeChanged(int positionStart, int itemCount);

    int getPageScrollState();

    boolean isForbidTabFloat();

    boolean isDisablePageSticky();

    List<BaseFloorEntity> getCurrentLayoutData();

    /** A floor's child view (a floating tab) that the layout manager keeps a reference to. */
    interface ChildViewRef {
    }
}
