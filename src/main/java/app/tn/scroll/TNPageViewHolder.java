/*
 * Base view holder whose item view is a TNPageRecyclerContainer; the adapter reaches the card
 * container and data wrapper through getContainer, which both subclasses override.
 */
package app.tn.scroll;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.tn.list.TNPageRecyclerContainer;

public class TNPageViewHolder extends RecyclerView.ViewHolder {

    public final TNPageRecyclerContainer container;

    public TNPageViewHolder(TNPageRecyclerContainer container) {
        super(container);
        this.container = container;
    }

    public TNPageRecyclerContainer getContainer() {
        return container;
    }
}
