package com.weltetia.common.recommend.ui.feed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.weltetia.common.feedContainer.JDFeedContainer;
import com.weltetia.common.feedContainer.JDFeedPageConfig;

/** A "feeds" tab page of the recommend tab layout: a feed container with the tab's page config. */
public class RecommendJdFeedView extends JDFeedContainer {
    public RecommendJdFeedView(@NonNull Context context, JDFeedPageConfig feedPageConfig) {
        super(context, feedPageConfig);
    }
}
