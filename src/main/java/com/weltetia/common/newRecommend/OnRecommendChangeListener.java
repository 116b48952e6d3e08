package com.weltetia.common.newRecommend;

import androidx.viewpager.widget.ViewPager;

import com.weltetia.common.newRecommend.ui.IRecommendChildRecyclerViewContact;

/** Hears the recommend pages' paging, and which list page became selected. */
public interface OnRecommendChangeListener extends ViewPager.OnPageChangeListener {
    void onPageSelected(IRecommendChildRecyclerViewContact contact);
}
