package httputil;

/** Offset in milliseconds between the server clock and the device clock. */
public final class ServerTime {
    public long offset;

    public static final class ServerTimeHolder {
        public static final ServerTime instance = new ServerTime();
    }
}
