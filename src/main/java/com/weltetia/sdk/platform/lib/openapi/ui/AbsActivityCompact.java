package com.weltetia.sdk.platform.lib.openapi.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * A platform SDK's view of a host activity.
 */
public abstract class AbsActivityCompact {

    public final FragmentActivity activity;

    protected AbsActivityCompact(FragmentActivity activity) {
        this.activity = activity;
    }
}
