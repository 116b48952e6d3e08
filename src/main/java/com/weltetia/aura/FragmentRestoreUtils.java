package com.weltetia.aura;

import android.os.Bundle;

/**
 * Keeps a recreated activity from restoring its old fragments, whose classes may live in bundles
 * that are not loaded yet: drops the saved fragment state from the bundle.
 */
public final class FragmentRestoreUtils {

    public static void stopRestoreFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        savedInstanceState.remove("android:support:fragments");
        savedInstanceState.remove("android:fragments");
    }
}
