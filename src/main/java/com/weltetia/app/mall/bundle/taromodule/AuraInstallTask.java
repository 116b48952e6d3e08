/*
 * Runnable that picks its work by type: 0 calls TaroInitializer.installTaroBundle on the calling
 * thread, and any other value creates a new single-thread executor and submits androidx.room.w_2
 * built from the context and 4 to it.
 */
package com.weltetia.app.mall.bundle.taromodule;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AuraInstallTask implements Runnable {
    public final int type;
    public final Context context;

    public AuraInstallTask(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                TaroInitializer.installTaroBundle(context);
                return;
            default:
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>())
                        .execute(new androidx.room.w_2(context, 4));
                return;
        }
    }
}
