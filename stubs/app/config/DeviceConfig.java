// Stand-in for the guard SDK's shared config reader (SDK not rebuilt): ServiceComponents holds one;
// the device-info listeners read it as their device record. Nothing in the app reads a value from it.
package app.config;

public interface DeviceConfig {
}
