package com.jd.jdlite.lib.home.model.state;

import androidx.lifecycle.ViewModel;

import com.jd.jdlite.lib.home.view.view.multi.RecommendFeedManager;

/** Holds the home page's recommend feed manager while the page's view comes and goes. */
public class RecommendViewModel extends ViewModel {
    private RecommendFeedManager recommendTabLayout;

    public RecommendFeedManager getRecommendTabLayout() {
        return recommendTabLayout;
    }

    public void setRecommendTabLayout(RecommendFeedManager manager) {
        recommendTabLayout = manager;
    }

    /** Back pressed on home: the feed goes back to its top. */
    public void recommendBack() {
        if (recommendTabLayout != null) {
            recommendTabLayout.backToTop();
        }
    }
}
