package com.jd.lib.ttt.page.fragment;

import androidx.fragment.app.Fragment;

/** Told of each tab fragment a multi-page creates. */
public interface IFragmentCreateAction {
    void onCreate(Fragment fragment);
}
