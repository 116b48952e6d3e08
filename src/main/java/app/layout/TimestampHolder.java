/*
 * Holds one shared, mutable long timestamp that stays 0 until a caller sets it.
 */
package app.layout;

public final class TimestampHolder {
    public static long timestamp;
}
