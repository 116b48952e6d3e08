package com.weltetia.app.mall.bundle.joyworkerplugin;

import com.weltetia.fendania.bridge.base.IDongBridgeCallback;
import com.weltetia.fendania.bridge.base.IDongBridgeManager;
import com.weltetia.fendania.bridge.base.IDongBridgePlugin;

/**
 * The worker bridge plugin "DongMonitorPlugin" (监控), registered by DongLoader.bridgeRegisterLoad. This build knows none
 * of its actions, so every call is answered "action not found", as the other worker plugins answer an
 * unknown action.
 */
public class DongMonitorPlugin implements IDongBridgePlugin {

    @Override
    public void execute(IDongBridgeManager manager, String action, String params, IDongBridgeCallback callback) {
        callback.onError("-2", "action not found");
    }
}
