/*
 * View holder for sticky rows that keeps the TNPageRecyclerContainer it was built with in its own
 * field and returns it from getContainer.
 */
package app.tn.scroll;

import com.weltetia.common.tn.list.TNPageRecyclerContainer;

public final class HeaderViewHolder extends TNPageViewHolder {
    public final TNPageRecyclerContainer container2;

    public HeaderViewHolder(TNPageRecyclerContainer container) {
        super(container);
        this.container2 = container;
    }

    @Override
    public final TNPageRecyclerContainer getContainer() {
        return container2;
    }
}
