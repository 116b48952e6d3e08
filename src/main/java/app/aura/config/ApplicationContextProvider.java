package app.aura.config;

import com.weltetia.sdk.platform.lib.openapi.app.IApplicationContext;

/**
 * The app's application-context source handed to the platform SDK's open-API engine.
 */
public final class ApplicationContextProvider implements IApplicationContext {
    private static ApplicationContextProvider instance;

    public static synchronized ApplicationContextProvider getInstance() {
        if (instance == null) {
            instance = new ApplicationContextProvider();
        }
        return instance;
    }
}
