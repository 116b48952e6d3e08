package app.aura.config;

import com.weltetia.sdk.platform.lib.openapi.aura.IAuraBundleConfig;

/**
 * The app's bundle configuration handed to the platform SDK's open-API engine.
 */
public final class AuraBundleConfigProvider implements IAuraBundleConfig {
    private static AuraBundleConfigProvider instance;

    public static synchronized AuraBundleConfigProvider getInstance() {
        if (instance == null) {
            instance = new AuraBundleConfigProvider();
        }
        return instance;
    }
}
