package com.weltetia.jdshare.sdk.cell;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a horizontal channel row: every item but the last gets the given gap on its right.
 */
public class FriendChannelDecoration extends RecyclerView.ItemDecoration {

    public final int space;

    public FriendChannelDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int last = adapter == null ? -1 : adapter.getItemCount() - 1;
        outRect.set(0, 0, position >= 0 && position < last ? space : 0, 0);
    }
}
