package com.jd.jdlite.lib.home.view.view.multi;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the recommend feed's list across view re-creation of the home page, and takes the feed
 * back to its top when the user presses back on home.
 */
public class RecommendFeedManager {
    public RecyclerView feedList;

    public void setFeedList(RecyclerView feedList) {
        this.feedList = feedList;
    }

    public void backToTop() {
        if (feedList != null) {
            feedList.scrollToPosition(0);
        }
    }
}
