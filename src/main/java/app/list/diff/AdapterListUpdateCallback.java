/*
 * Forwards each list update from DiffUtil to the matching range notification on the adapter, so
 * only changed rows are rebound.
 */
package app.list.diff;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListUpdateCallback;

import app.tn.scroll.TNRecyclerAdapter;

public final class AdapterListUpdateCallback implements ListUpdateCallback {

    /**
     * Must be set before an update is dispatched; each callback uses it without a null check.
     */
    public TNRecyclerAdapter adapter;

    @Override
    public void onChanged(int position, int count, @Nullable Object payload) {
        adapter.notifyItemRangeChanged(position, count, payload);
    }

    @Override
    public void onInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

}
