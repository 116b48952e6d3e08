package com.weltetia.common.newRecommend;

import com.weltetia.common.recommend.entity.RecommendHomeTabs;

/** What a host hears of a recommend page's first request: its tabs came, or it failed. */
public interface OnRequestResultListener {
    void onSuccess(RecommendHomeTabs homeTabs);

    void onFailed();
}
