package com.weltetia.common.recommend.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

/**
 * Accessibility of a recommend list nested in a parent list: the list itself is not announced as
 * a scrolling container, so screen readers move through its rows as part of the parent.
 */
public class RecommendHRecyclerViewAccessibilityDelegate extends RecyclerViewAccessibilityDelegate {
    public RecommendHRecyclerViewAccessibilityDelegate(@NonNull RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setScrollable(false);
    }
}
