package com.jd.security.norbelor;

import app.dlb.DlbCache;

/**
 * The app's side of the guard: where its callers reach the guard's shared state.
 */
public final class NorbeLorManager {

    private NorbeLorManager() {
    }

    /** The cache of the signed-in users' login entries and their jdst values. */
    public static DlbCache getDlbCache() {
        return DlbCache.InstanceHolder.instance;
    }
}
