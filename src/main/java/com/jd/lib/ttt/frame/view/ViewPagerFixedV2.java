package com.jd.lib.ttt.frame.view;

import android.content.Context;

/** The pager that takes its swipe flag at construction. */
public class ViewPagerFixedV2 extends ViewPagerFixed {
    public ViewPagerFixedV2(Context context, boolean scroll) {
        super(context);
        this.scroll = scroll;
    }
}
