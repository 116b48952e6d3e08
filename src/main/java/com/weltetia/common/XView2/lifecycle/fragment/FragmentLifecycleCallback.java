/*
 * Fragment lifecycle hooks with empty default bodies, so implementers override only the ones they
 * need.
 */
package com.weltetia.common.XView2.lifecycle.fragment;

import androidx.fragment.app.Fragment;

/**
 * 提供fragment生命周期
 */
public interface FragmentLifecycleCallback {
    default void onFragmentResumed(Fragment f) {
    }

    default void onFragmentPaused(Fragment f) {
    }

    default void onFragmentViewDestroyed(Fragment f) {
    }
}
