package app.aura.config;

import com.weltetia.sdk.platform.lib.openapi.cart.ICartIcon;

/**
 * The app's cart icon handed to the platform SDK's open-API engine.
 */
public final class CartIconProvider implements ICartIcon {
    private static CartIconProvider instance;

    public static synchronized CartIconProvider getInstance() {
        if (instance == null) {
            instance = new CartIconProvider();
        }
        return instance;
    }
}
