package app.log;

/**
 * Where DeviceInfo2 looks for root binaries: the usual binary directories (PATH entries are added
 * to them) and the binary names, of which the first three are checked.
 */
public final class RootCheckPaths {

    public static final String[] searchDirs = {
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/",
            "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"
    };

    public static final String[] binaryNames = {"su", "busybox", "magisk"};

    private RootCheckPaths() {
    }
}
