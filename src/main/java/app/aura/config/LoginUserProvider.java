package app.aura.config;

import com.weltetia.sdk.platform.lib.openapi.login.ILoginUserBase;

/**
 * The app's login-user source handed to the platform SDK's open-API engine.
 */
public final class LoginUserProvider implements ILoginUserBase {
    private static LoginUserProvider instance;

    public static synchronized LoginUserProvider getInstance() {
        if (instance == null) {
            instance = new LoginUserProvider();
        }
        return instance;
    }
}
