/*
 * Creates a new, uncompleted CompletableFuture and returns it with a raw type.
 */
package com.jd.stat.network;

import java.util.concurrent.CompletableFuture;

public final class FutureFactory {
    @SuppressWarnings("rawtypes")
    public static CompletableFuture create() {
        return new CompletableFuture<>();
    }
}
