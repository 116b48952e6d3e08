package com.weltetia.sdk.platform.lib.openapi.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Gives a platform SDK its view of the host's activities and fragments.
 */
public interface IPlatformLifecyleCompact {

    AbsActivityCompact getActivityCompact(FragmentActivity activity);

    AbsFragmentCompact getFragmentCompact(Fragment fragment);
}
