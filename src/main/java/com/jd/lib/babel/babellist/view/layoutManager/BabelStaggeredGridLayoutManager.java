package com.jd.lib.babel.babellist.view.layoutManager;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** The floor list's layout: one vertical column of full-width floors. */
public class BabelStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public BabelStaggeredGridLayoutManager() {
        super(1, VERTICAL);
    }
}
