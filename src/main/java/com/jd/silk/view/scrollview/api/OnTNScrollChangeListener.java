package com.jd.silk.view.scrollview.api;

import android.view.View;

/** Scroll position changes of a TN scroll container, for API levels without View.OnScrollChangeListener. */
public interface OnTNScrollChangeListener {
    void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
