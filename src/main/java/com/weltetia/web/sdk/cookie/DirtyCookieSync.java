package com.weltetia.web.sdk.cookie;

import com.weltetia.web.sdk.cookie2.DongExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the cookie operations made before the core's cookie store existed and replays them, in
 * order, once it does.
 */
public final class DirtyCookieSync {
    public static final class InstanceHolder {
        public static final DirtyCookieSync INSTANCE = new DirtyCookieSync();
    }

    public final List<PendingOperation> pendingDirtyCookies = new CopyOnWriteArrayList<>();
    /** Replays the pending operations. */
    public final Runnable syncTarget = () -> syncDirtyCookies(pendingDirtyCookies);

    /** Runs the target on the SDK's executor. */
    public void schedule(Runnable target) {
        DongExecutor.InstanceHolder.INSTANCE.execute(target);
    }

    public void syncDirtyCookies(List<PendingOperation> operations) {
        List<PendingOperation> run = new ArrayList<>(operations);
        operations.removeAll(run);
        for (PendingOperation operation : run) {
            operation.run();
        }
    }
}
