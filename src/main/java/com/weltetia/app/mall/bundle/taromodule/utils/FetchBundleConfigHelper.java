/*
 * Races the bundle manager's page-code lookup against a timer on the main looper. A shared
 * AtomicBoolean picks one winner, and a winning answer cancels the timer, so the listener is
 * called at most once.
 */
package com.weltetia.app.mall.bundle.taromodule.utils;

import android.os.Handler;
import android.os.Looper;

import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.bundle.TaroBundleConfig;
import com.zenvevik.api.bundle.TaroBundleManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Asks the bundle manager which bundle a page code resolves to, giving up after timeOut ms: the listener hears once,
 * from whichever comes first, the answer or the timeout.
 */
final class FetchBundleConfigHelper {
    /**
     * The timer runs on the main looper, so a timeout failure reaches the listener on the main
     * thread whatever thread called in.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private FetchBundleConfigHelper() {
    }

    static void getBundleConfigWithPageCode(String pageCode, String site, long timeOut,
            TaroBundleManager.AvailableBundleInfoCallback listener) {
        // Only the first of timeout, success or failure flips this flag; compareAndSet keeps the
        // rest out even when they run on other threads.
        final AtomicBoolean answered = new AtomicBoolean(false);
        final Runnable timeout = () -> {
            if (answered.compareAndSet(false, true)) {
                // With timeOut 3000 the message reads "getBundleConfigWithPageCode timeout:
                // 3000ms".
                listener.onFail("getBundleConfigWithPageCode timeout: " + timeOut + "ms");
            }
        };
        // A timeOut of 0 or less posts no timer, so the call waits on the manager alone.
        if (timeOut > 0) {
            MAIN_HANDLER.postDelayed(timeout, timeOut);
        }
        TaroAppContext.INSTANCE.getBundleManager().getAvailableBundleMetaInfoByPageCode(pageCode, site,
                new TaroBundleManager.AvailableBundleInfoCallback() {
                    @Override
                    public void onSuccess(TaroBundleConfig config) {
                        if (answered.compareAndSet(false, true)) {
                            // This drops the pending timer from the main queue; the flag alone
                            // would already keep the timer from calling the listener.
                            MAIN_HANDLER.removeCallbacks(timeout);
                            listener.onSuccess(config);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (answered.compareAndSet(false, true)) {
                            MAIN_HANDLER.removeCallbacks(timeout);
                            listener.onFail(message);
                        }
                    }
                });
    }
}
