package com.weltetia.app.mall.bundle.joyworkerplugin;

import com.weltetia.fendania.bridge.DongBridgeManager;

/**
 * Registers the worker bridge plugins of this package: those marked @DongBridgeRegister under the
 * name the mark gives, and the address, location and mobile-config plugins under their class names (the
 * dongbridgeplugin package's address and location plugins, registered after these, replace them).
 */
public final class FendaNiaPluginLib {
    public static final FendaNiaPluginLib INSTANCE = new FendaNiaPluginLib();

    private FendaNiaPluginLib() {
    }

    public void registerPlugin() {
        DongBridgeManager manager = DongBridgeManager.INSTANCE;
        manager.registerAnnoPlugin("DongDevicePlugin", DongDevicePlugin.class);
        manager.registerAnnoPlugin("DongGlobalMemoryPlugin", DongGlobalMemoryPlugin.class);
        manager.registerAnnoPlugin("DongMemoryPlugin", DongMemoryPlugin.class);
        manager.registerAnnoPlugin("DongNetworkPlugin", DongNetworkPlugin.class);
        manager.registerAnnoPlugin("DongRouterPlugin", DongRouterPlugin.class);
        manager.registerPlugin("DongAddressPlugin", DongAddressPlugin.class);
        manager.registerPlugin("DongLocationPlugin", DongLocationPlugin.class);
        manager.registerPlugin("DongMobileConfigPlugin", DongMobileConfigPlugin.class);
    }
}
