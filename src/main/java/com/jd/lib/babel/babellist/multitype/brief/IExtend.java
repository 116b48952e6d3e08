package com.jd.lib.babel.babellist.multitype.brief;

/** A floor's items in the flat list: how many, where they start, which view type each has. */
public interface IExtend {
    void calculateItemTotalCount();

    int getItemTotalCount();

    int getItemUnchangeCount();

    int getFirstItemPosition();

    void setFirstItemPosition(int position);

    int getItemViewType(int firstVisibleItemPosition);
}
