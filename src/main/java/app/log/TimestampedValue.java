package app.log;

public final class TimestampedValue {
    public final String name;
    public final long timestamp;

    /**
     * The timestamp comes first in the arguments, then the name.
     */
    public TimestampedValue(long j, String str) {
        this.name = str;
        this.timestamp = j;
    }
}
