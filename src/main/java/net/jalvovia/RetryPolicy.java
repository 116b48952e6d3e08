/*
 * Decides whether HttpTask should retry after a failed attempt.
 */
package net.jalvovia;

import java.util.HashSet;

public final class RetryPolicy {

    private static final int MAX_RETRIES = 1;

    public static final HashSet<Class<?>> retryableTypes = new HashSet<>();
    public static final HashSet<Class<?>> nonRetryableTypes = new HashSet<>();

    /**
     * It declines at MAX_RETRIES attempts or after cancellation. A listed retryable type retries,
     * a nonRetryable one stops, and an unlisted error retries; a class in both sets retries.
     */
    public static boolean shouldRetry(Exception error, int currentRetry, HttpTask task) {

        if (currentRetry >= MAX_RETRIES || task.cancelled.get()) return false;
        for (Class<?> type : retryableTypes) {
            if (type.isInstance(error)) return true;
        }

        for (Class<?> type : nonRetryableTypes) {
            if (type.isInstance(error)) return false;
        }

        return true;
    }
}
