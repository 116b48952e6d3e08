package app.aura.config;

import com.weltetia.sdk.platform.lib.openapi.font.IFontsUtil;

/**
 * The app's fonts helper handed to the platform SDK's open-API engine.
 */
public final class FontsUtilProvider implements IFontsUtil {
    private static FontsUtilProvider instance;

    public static synchronized FontsUtilProvider getInstance() {
        if (instance == null) {
            instance = new FontsUtilProvider();
        }
        return instance;
    }
}
