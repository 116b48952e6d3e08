package com.jd.security.norbelor;

import app.dlb.DlbCache;
import app.guard.GuardStatus;

import java.util.concurrent.atomic.AtomicBoolean;

import norbelor.init.GuardInitializer;

/**
 * The app's side of the guard: where its callers reach the guard's shared state.
 */
public final class NorbeLorManager {

    /** Set once the guard has been stopped; nothing is signed after that. */
    public static final AtomicBoolean stopped = new AtomicBoolean(false);

    private NorbeLorManager() {
    }

    /** The config the running guard was started with, or null when no guard runs. */
    public static NorbeLorConfig getConfig() {
        GuardInitializer guardInitializer = GuardHolder.getInitializer();
        return guardInitializer == null ? null : guardInitializer.config;
    }

    /** The running guard's state (ready or its init error code), or null when no guard runs. */
    public static GuardStatus getStatus() {
        GuardInitializer guardInitializer = GuardHolder.getInitializer();
        if (guardInitializer == null) {
            return null;
        }
        GuardStatus status = new GuardStatus();
        status.ready = guardInitializer.initialized != null && guardInitializer.initialized.get();
        status.errorCode = guardInitializer.errorCode;
        return status;
    }

    /** The cache of the signed-in users' login entries and their jdst values. */
    public static DlbCache getDlbCache() {
        return DlbCache.InstanceHolder.instance;
    }
}
