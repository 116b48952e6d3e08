/*
 * A Kotlin Function1 that adapts a single callback value by kind. Kind 0 passes the value, as a
 * String, to TaroNativeUtils.onPageUrlInput together with a TextView and a second string. Kind 1
 * and any other kind complete a CompletableFuture from a Deferred and return Unit.
 */
package com.jd.taronative.utils;

import android.widget.TextView;

import java.util.concurrent.CompletableFuture;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Deferred;

public final class CompletionAdapter implements Function1 {

    public final int kind;
    /** invoke 时作为第一个参数。kind 0：TextView。kind 1：CompletableFuture。 */
    public final Object first;
    /** invoke 时作为第二个参数。kind 0：String。kind 1：Deferred。 */
    public final Object second;

    public CompletionAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                // The invoked value becomes the third argument, and the method's result is
                // returned as is.
                return TaroNativeUtils.onPageUrlInput(
                        (TextView) first,
                        (String) second,
                        (String) value);
            case 1:
            default:
                // What asCompletableFuture's completion handler does: the future takes the
                // deferred's result or its failure.
                CompletableFuture future = (CompletableFuture) first;
                try {
                    // getCompleted throws when the deferred failed, and the catch turns that into
                    // exceptional completion of the future.
                    future.complete(((Deferred) second).getCompleted());
                } catch (Throwable t) {
                    future.completeExceptionally(t);
                }
                return Unit.INSTANCE;
        }
    }
}
