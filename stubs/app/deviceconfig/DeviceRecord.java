// Stand-in for the guard SDK's device record (SDK not rebuilt): the device token text and the
// reporter that hands a fresh token on, with the time it was made.
package app.deviceconfig;

public class DeviceRecord {
    public String value;
    public Reporter reporter;

    public interface Reporter {
        void report(String token, long timestamp);
    }
}
