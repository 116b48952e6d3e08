package com.jd.lib.babel.ifloor.view.nesting;

/** A floor view that holds its own scrolling list inside the page's list. */
public interface INestViewGroup {
    /** True when the nested list is scrolled to its top. */
    boolean isChildOnTop();
}
