package app.listtouch;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.view.list.TNRecyclerContainer;

/**
 * View holder for RecyclerView items.
 * Wraps a TNRecyclerContainer that holds the actual item content.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * This container is also the holder's itemView. ItemAdapter puts one item view into it per
     * bind.
     */
    public final TNRecyclerContainer container;

    public ItemViewHolder(TNRecyclerContainer container) {
        super(container);
        this.container = container;
    }
}
