package app.log;

/**
 * Root and proxy status labels, worked out once per process by the first DeviceInfo2.
 */
public final class EnvStatusCache {

    public static String rootStatus;

    public static String proxyStatus;

    private EnvStatusCache() {
    }
}
