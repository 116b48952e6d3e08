package com.jd.libs.xwin.interfaces.plugin;

import android.os.Bundle;

/** Bundle shorthands. */
public final class BundleBuilder {
    private BundleBuilder() {
    }

    /** A new Bundle holding the one string. */
    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
