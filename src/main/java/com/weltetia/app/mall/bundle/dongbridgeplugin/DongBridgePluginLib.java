/*
 * Registers the three worker bridge plugins of this package with the shared DongBridgeManager,
 * each under its simple class name, so a bridge call can find its plugin class by that name.
 */
package com.weltetia.app.mall.bundle.dongbridgeplugin;

import com.weltetia.fendania.bridge.DongBridgeManager;

/** Registers the worker bridge plugins of this package under their class names. */
public final class DongBridgePluginLib {
    /**
     * The single instance; registerPlugin is called on it.
     */
    public static final DongBridgePluginLib INSTANCE = new DongBridgePluginLib();

    private DongBridgePluginLib() {
    }

    public void registerPlugin() {
        DongBridgeManager manager = DongBridgeManager.INSTANCE;
        manager.registerPlugin("DongAddressPlugin", DongAddressPlugin.class);
        manager.registerPlugin("DongLocationPlugin", DongLocationPlugin.class);
        manager.registerPlugin("DongSecretPlugin", DongSecretPlugin.class);
    }
}
