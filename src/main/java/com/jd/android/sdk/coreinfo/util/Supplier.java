package com.jd.android.sdk.coreinfo.util;

/** Gives a value when asked (for instance whether a permission is granted). */
public interface Supplier {
    Object get();
}
