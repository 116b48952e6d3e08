/*
 * Records, for each list, its TNPageRecyclerView, its attributes, its own refId and the
 * parentRLRefId of the list it is nested in; the adapter matches these ids to link nested lists.
 */
package app.tn.scroll;

import com.weltetia.common.tn.list.TNPageRecyclerView;

import tn.pagerecycler.PageRecyclerViewAttributes;

public final class RecyclerViewState {

    public TNPageRecyclerView recyclerView;
    public PageRecyclerViewAttributes attrs;
    public String refId;
    public String parentRLRefId;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("TNRecyclerViewState{realPosition=0, size=0, lastSize=0, attrs=")
                .append(attrs).append(", refId=").append(refId).append(", parentRLRefId=");
        return androidx.collection.ToStringEnding.append('}', parentRLRefId, builder);
    }
}
