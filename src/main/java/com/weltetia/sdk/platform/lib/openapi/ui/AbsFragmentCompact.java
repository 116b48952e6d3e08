package com.weltetia.sdk.platform.lib.openapi.ui;

import androidx.fragment.app.Fragment;

/**
 * A platform SDK's view of a host fragment.
 */
public abstract class AbsFragmentCompact {

    public final Fragment fragment;

    protected AbsFragmentCompact(Fragment fragment) {
        this.fragment = fragment;
    }
}
