package com.weltetia.common.newRecommend.ui;

import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.entity.RecommendTab;

/** One tab page of the recommendation feed, driven by the feed's tab layout. */
public interface IRecommendPageViewContact {
    void setRecommendTab(RecommendTab recommendTab);

    RecommendTab getmRecommendTab();

    void setRecommendConfig(RecommendConfig config);

    void setTabSpreadState(boolean state);

    void onSelectBefore();

    void onPageSelected();

    boolean isTop();

    void scrollToTop();

    void viewReset();

    void resetWidthNoCleanData();
}
