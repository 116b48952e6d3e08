package com.jd.lib.babel.babellist.multitype;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.babel.ifloor.entity.BabelScope;

/** The floor list engine as its adapter and floors see it. */
public interface IEngine {
    BabelScope getBabelScope();

    RecyclerView getRecyclerView();

    void notifyDataSetChanged();
}
