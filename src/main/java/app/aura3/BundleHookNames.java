/*
 * Holds a fixed list of four bundle-related names in one shared public array.
 */
package app.aura3;

public final class BundleHookNames {
    public static final String[] names = new String[]{
            "checkInstallBundleByBundleName",
            "checkInstallBundleIfNeed",
            "BundleManager",
            "hackFail"
    };
}
