/*
 * Thin static wrappers over two platform calls. One registers a GNSS navigation-message callback
 * that is delivered on the given handler's thread. The other attaches a completion function to a
 * future.
 */
package com.jd.stat.network;

import android.location.GnssNavigationMessage;
import android.location.LocationManager;
import android.os.Handler;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

public final class ApiCompat {

    public static void registerGnssNavigationCallback(LocationManager locationManager,
                                                      GnssNavigationMessage.Callback callback,
                                                      Handler handler) {
        locationManager.registerGnssNavigationMessageCallback(callback, handler);
    }

    /**
     * The raw types let any future and function pair be passed without generic checks. The new
     * future that handle returns is dropped, so only fn's side effects matter.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void handleFuture(CompletableFuture future, BiFunction fn) {
        future.handle(fn);
    }
}
