/*
 * Immutable pair of a name and a timestamp; the constructor takes the timestamp first.
 */
package app.log;

public final class TimestampedValue {
    public final String name;
    public final long timestamp;

    public TimestampedValue(long timestamp, String name) {
        this.name = name;
        this.timestamp = timestamp;
    }
}
