package com.jd.lib.ttt.elbetix.view.tab;

import androidx.recyclerview.widget.RecyclerView;

/** A tab adapter whose first tabs can stay fixed at the start while the rest scroll. */
public interface IFixedItemSupport {
    FixedParams getFixedParams();

    int getDefaultSelectPosition();

    boolean isFold();

    /** Binds a holder to a raw tab list index (fixed tabs included). */
    void bindView(RecyclerView.ViewHolder holder, int position);
}
