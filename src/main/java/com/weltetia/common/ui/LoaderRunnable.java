package com.weltetia.common.ui;

import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;

/**
 * Deferred load chosen by kind. Kind 1 loads the remote JS SDK at argument into the worker of the
 * FendaNiaActivity target; a failed load is rethrown unchecked.
 */
public final class LoaderRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public LoaderRunnable(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            FendaNiaActivity activity = (FendaNiaActivity) target;
            try {
                activity.loadRemoteBundle((String) argument, "jssdk");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
