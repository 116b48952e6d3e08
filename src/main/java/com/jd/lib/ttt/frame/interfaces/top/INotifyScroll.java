package com.jd.lib.ttt.frame.interfaces.top;

import androidx.fragment.app.Fragment;

/** Told when a tab page scrolls, with the page and the source of the scroll. */
public interface INotifyScroll {
    /** The source of a scroll replayed when the page resumes, and of a real scroll. */
    String SOURCE_ON_RESUME = "onResume";
    String SOURCE_ON_SCROLL = "onScroll";

    void onScrollChange(int oldLeft, int oldTop, int left, int top, Fragment fragment, String source);
}
