package com.jd.silk.view.viewpager;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * One page of a TN pager: the frame that the page's view is moved into when the page is shown.
 */
public class TNViewPagerContainer extends FrameLayout {
    public TNViewPagerContainer(@NonNull Context context) {
        super(context);
    }
}
