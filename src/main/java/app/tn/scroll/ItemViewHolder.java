/*
 * View holder for ordinary rows that stores the TNPageRecyclerContainer in its own field as well
 * as in the base class, and getContainer returns that copy.
 */
package app.tn.scroll;

import com.weltetia.common.tn.list.TNPageRecyclerContainer;

public final class ItemViewHolder extends TNPageViewHolder {
    public final TNPageRecyclerContainer container3;

    public ItemViewHolder(TNPageRecyclerContainer container) {
        super(container);
        this.container3 = container;
    }

    @Override
    public final TNPageRecyclerContainer getContainer() {
        return container3;
    }
}
