/*
 * Holds one global mutable millisecond value that any code can read or write.
 */
package app.clock;

public final class Timestamps {
    public static long lastMillis;
}
