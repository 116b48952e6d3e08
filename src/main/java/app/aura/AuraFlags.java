package app.aura;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

/** Remote switches of the Aura engine's set-up (space JDAuraEngine, as AuraMobileConfigListener reads it); off unless the config says "1". */
public final class AuraFlags {
    private AuraFlags() {
    }

    /** Whether the initializer is told the device's so architecture. */
    public static boolean isSoArchEnabled() {
        return "1".equals(JDMobileConfig.getInstance().getConfig("JDAuraEngine", "AuraMobileConfig", "soArch", "0"));
    }

    /** Whether the engine's security bundle listener is switched on. */
    public static boolean isSecBundleListenerEnabled() {
        return "1".equals(JDMobileConfig.getInstance().getConfig("JDAuraEngine", "AuraMobileConfig", "secBundleListener", "0"));
    }
}
