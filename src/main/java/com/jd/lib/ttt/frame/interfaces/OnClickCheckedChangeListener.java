package com.jd.lib.ttt.frame.interfaces;

import android.view.ViewGroup;

/** A tab bar's click on tab {@code index}. */
public interface OnClickCheckedChangeListener {
    void onCheckedChanged(ViewGroup group, int index);
}
