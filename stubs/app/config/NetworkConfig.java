// Stand-in for the guard SDK's shared network settings (SDK not rebuilt): ServiceComponents holds
// one; nothing in the app reads a value from it.
package app.config;

public final class NetworkConfig {
}
