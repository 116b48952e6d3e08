package com.jd.lib.ttt.frame.interfaces;

import android.view.ViewGroup;

/** The multi-page's selected page changed; source is "tabClick" or "pagerSelected". */
public interface OnMultiPageCheckedChangeListener {
    void onCheckedChanged(ViewGroup group, int index, String source);
}
