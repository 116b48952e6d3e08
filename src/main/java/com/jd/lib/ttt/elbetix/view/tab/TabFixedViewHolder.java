package com.jd.lib.ttt.elbetix.view.tab;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The fixed tab laid over the start of the tab list: a holder of the adapter's own type, bound to
 * the first fixed tab, that stays in place while the list scrolls under it.
 */
public class TabFixedViewHolder {
    public final RecyclerView.ViewHolder coverViewHolder;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public TabFixedViewHolder(ViewGroup parent, RecyclerView.Adapter adapter) {
        coverViewHolder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        bind(adapter);
    }

    public void bind(RecyclerView.Adapter<?> adapter) {
        if (adapter instanceof IFixedItemSupport) {
            ((IFixedItemSupport) adapter).bindView(coverViewHolder, 0);
        }
    }
}
