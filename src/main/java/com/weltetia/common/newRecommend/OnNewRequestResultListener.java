package com.weltetia.common.newRecommend;

import com.weltetia.common.recommend.entity.RecommendHeaderData;
import com.weltetia.common.recommend.entity.RecommendHomeTabs;

/** What a host hears of a recommend list's requests: a page came with numItems rows, or failed. */
public interface OnNewRequestResultListener {
    void onSuccess(int numItems, RecommendHomeTabs recommendTabs, RecommendHeaderData recommendHeaderData);

    void onFailed(int errorCode);
}
