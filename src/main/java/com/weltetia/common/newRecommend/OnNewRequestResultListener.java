package com.weltetia.common.newRecommend;

import com.weltetia.common.recommend.entity.RecommendHeaderData;
import com.weltetia.common.recommend.entity.RecommendHomeTabs;

/** What a host hears of a recommend list's requests: the page requestType (1 the first) came, or failed. */
public interface OnNewRequestResultListener {
    void onSuccess(int requestType, RecommendHomeTabs recommendTabs, RecommendHeaderData recommendHeaderData);

    void onFailed(int requestType);
}
