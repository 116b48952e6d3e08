package com.weltetia.fendania.bridge.base;

/**
 * A native plugin that Dong modules call through their bridge.
 */
public interface IDongBridgePlugin {

    void execute(IDongBridgeManager manager, String action, String params, IDongBridgeCallback callback);
}
