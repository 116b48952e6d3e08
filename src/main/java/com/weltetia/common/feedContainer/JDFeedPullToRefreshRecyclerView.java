/*
 * A PullToRefreshRecyclerView subclass for the TN feed page that adds no behavior and only passes
 * its constructors through.
 */
package com.weltetia.common.feedContainer;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

/** The pull-to-refresh list of a TN feed page. */
public class JDFeedPullToRefreshRecyclerView extends PullToRefreshRecyclerView {

    public JDFeedPullToRefreshRecyclerView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from a layout with attributes.
     */
    public JDFeedPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
