package com.jd.lib.un.basewidget.widget.multi;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * The answer to one level request of a MultiSelectView: the data source hands it the level's
 * items (an empty list when there are none, null on failure), which ResultTask shows on the main
 * thread.
 */
public final class RequestCallback2 {
    public final MultiSelectView view;
    /** True when a keyword of the current level was clicked (refresh it), false for a new level. */
    public final boolean append;
    /** The clicked keyword. */
    public final String keyword;

    public RequestCallback2(MultiSelectView view, boolean append, String keyword) {
        this.view = view;
        this.append = append;
        this.keyword = keyword;
    }

    public void onResult(List results) {
        new Handler(Looper.getMainLooper()).post(new ResultTask(this, results));
    }
}
