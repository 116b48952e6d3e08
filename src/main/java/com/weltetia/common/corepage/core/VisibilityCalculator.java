package com.weltetia.common.corepage.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** How much of a list item is visible inside its list, from 0 to 1. */
public final class VisibilityCalculator {

    private VisibilityCalculator() {
    }

    /** Visible area of the item within the list's bounds, over the item's area. */
    public static float calculateAccurateVisibilityRatio(View view, RecyclerView recyclerView) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            return 0f;
        }
        Rect item = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        if (!item.intersect(0, 0, recyclerView.getWidth(), recyclerView.getHeight())) {
            return 0f;
        }
        return (float) (item.width() * item.height()) / (w * h);
    }

    /** Visible height of the item within the list's height, over the item's height. */
    public static float calculateVerticalVisibilityRatio(View view, RecyclerView recyclerView) {
        int h = view.getHeight();
        if (h <= 0) {
            return 0f;
        }
        int top = Math.max(view.getTop(), 0);
        int bottom = Math.min(view.getBottom(), recyclerView.getHeight());
        return bottom <= top ? 0f : (float) (bottom - top) / h;
    }
}
