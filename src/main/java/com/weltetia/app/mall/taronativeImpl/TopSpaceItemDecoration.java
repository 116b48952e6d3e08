/*
 * Gives every RecyclerView item, including the first, a fixed top offset of 20 pixels and no
 * offset on any other side.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表Item间顶部间距
 */
public final class TopSpaceItemDecoration extends RecyclerView.ItemDecoration {
    
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 设置Item的顶部间距
        outRect.set(0, 20, 0, 0);
    }
}
