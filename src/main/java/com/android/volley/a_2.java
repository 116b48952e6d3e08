/*
 * Executor that hands every runnable straight to ExecutorDelivery.b.
 */
package com.android.volley;

import java.util.concurrent.Executor;

public final class a_2 implements Executor {

    @Override
    public final void execute(Runnable runnable) {
        ExecutorDelivery.b(runnable);
    }

}
