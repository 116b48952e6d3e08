// Stand-in for the guard SDK's scan network settings (SDK not rebuilt): ScanHost holds one; nothing
// in the app reads a value from it.
package app.netconfig;

public final class NetworkConfig {
}
