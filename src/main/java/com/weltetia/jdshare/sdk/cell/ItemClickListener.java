/*
 * Each instance is tied to one ItemHolder, and it reads the adapter's items and
 * onItemClickListener at click time, so list changes after binding are seen.
 */
package com.weltetia.jdshare.sdk.cell;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.jdshare.sdk.Interface.entity.ShareInfoImpl;
import com.weltetia.tracker.EventCollector;

/**
 * A click on one channel of a ChannelAdapter: hands the channel at the holder's current position to
 * the adapter's listener.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final ChannelAdapter adapter;
    public final ChannelAdapter.ItemHolder holder;

    public ItemClickListener(ChannelAdapter adapter, ChannelAdapter.ItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EventCollector.onViewPreClickedStatic(v);
        // The position is read now, not at bind time, because the holder may have moved;
        // NO_POSITION means it currently has no adapter position.
        int position = holder.getAdapterPosition();
        // The click is dropped when no listener is set, the list is null, or the position is
        // stale, e.g. index 5 after the list shrank to 5 items.
        if (adapter.onItemClickListener == null || adapter.items == null
                || position == RecyclerView.NO_POSITION || position >= adapter.items.size()) {
            return;
        }
        adapter.onItemClickListener.onItemClick((ShareInfoImpl) adapter.items.get(position));
    }
}
