package com.jd.lib.productdetail.core.engine;

import android.util.Log;

/**
 * Joins the pieces of a path, URL or description onto a builder that already holds its head.
 * A null piece is written as "null", as StringBuilder writes it.
 */
public class PathJoiner {

    /** Appends {@code middle} and {@code tail} to {@code head} and returns the whole text. */
    public static String join(StringBuilder head, String middle, String tail) {
        return head.append(middle).append(tail).toString();
    }

    /** Same as {@link #join}. */
    public static String concat(StringBuilder head, String middle, String tail) {
        return join(head, middle, tail);
    }

    /** Same as {@link #join}. */
    public static String appendAndBuild(StringBuilder head, String middle, String tail) {
        return join(head, middle, tail);
    }

    /** Logs {@code message + detail} at debug level under {@code tag}. */
    public static void concatAndLog(String message, String detail, String tag) {
        Log.d(tag, message + detail);
    }
}
