package configsupport;

import app.aura.AuraMobileConfigListener;

/**
 * Registers the config items that follow the remote config with its hub.
 */
public final class MobileConfigRegistrar {
    private MobileConfigRegistrar() {
    }

    public static void register(ConfigListener listener) {
        listener.addItem(new AuraMobileConfigListener());
    }
}
