package app.aura.config;

import com.weltetia.sdk.platform.lib.openapi.advert.IAdvertUtils;

/**
 * The app's advert helper handed to the platform SDK's open-API engine.
 */
public final class AdvertUtilsProvider implements IAdvertUtils {
    private static AdvertUtilsProvider instance;

    public static synchronized AdvertUtilsProvider getInstance() {
        if (instance == null) {
            instance = new AdvertUtilsProvider();
        }
        return instance;
    }
}
