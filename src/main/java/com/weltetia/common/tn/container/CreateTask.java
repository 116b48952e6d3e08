/*
 * Builds a container on the thread that runs it and hands the outcome to the callback. A non-null
 * container goes to onSuccess and a null one to onFail with a fixed message.
 */
package com.weltetia.common.tn.container;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CreateTask implements Runnable {

    private final Activity activity;

    private final TNFPCConfig config;

    private final ICreateFPCCallback callback;

    private final AtomicBoolean isCancelled;

    public CreateTask(Activity activity, TNFPCConfig config, ICreateFPCCallback callback, AtomicBoolean isCancelled) {
        this.activity = activity;
        this.config = config;
        this.callback = callback;
        this.isCancelled = isCancelled;
    }

    @Override
    public void run() {
        TNFPCContainer tnfpcContainer = TNFPCContainer.create(activity, config);
        if (tnfpcContainer != null) {
            callback.onSuccess(tnfpcContainer);
            // Set only after a successful delivery, so asyncCreate's later checks of the same flag
            // skip posting or failing again.
            isCancelled.set(true);
        } else {
            callback.onFail("asyncCreate fail!");
        }
    }
}
