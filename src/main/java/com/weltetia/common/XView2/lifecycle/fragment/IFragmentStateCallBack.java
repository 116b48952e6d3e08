package com.weltetia.common.XView2.lifecycle.fragment;

import androidx.fragment.app.Fragment;

/** Hears when a fragment is first shown, really shown or hidden, and resumed. */
public interface IFragmentStateCallBack {

    void onFragmentFirstVisible(Fragment f);

    void onFragmentRealVisible(Fragment f, boolean isResume);

    void onFragmentRealPause(Fragment f);

    void onFragmentRealResume(Fragment f);
}
