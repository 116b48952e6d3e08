package com.jd.lib.babel.ifloor.view.nesting;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** The page's list that floors with their own nested lists (INestViewGroup) sit in. */
public class ParentRecyclerView3 extends RecyclerView {

    public ParentRecyclerView3(Context context) {
        super(context);
    }
}
