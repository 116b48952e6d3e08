package com.weltetia.common.feedContainer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The feed's list view, able to tell its first visible row.
 */
public class JDFeedRecyclerView extends RecyclerView {
    public JDFeedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public JDFeedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first visible position; with a staggered grid the smallest over its spans. -1 when nothing
     * is shown or the layout is of another kind.
     */
    public int getFirstVisibleItem() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null);
            int first = -1;
            for (int position : positions) {
                if (position != NO_POSITION && (first == -1 || position < first)) {
                    first = position;
                }
            }
            return first;
        }
        return -1;
    }
}
