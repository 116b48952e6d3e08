/*
 * Handles the result of the back-key script by logging it through the bridge helper in debug
 * builds, and otherwise ignores it.
 */
package com.weltetia.common.ui.activity;

import com.weltetia.app.mall.bundle.dongbridgeplugin.DongBridgeHelper;
import com.weltetia.common.UnLog;

public final class NavBackJsCallback implements JDWebAddressActivity.JsCallback {
    @Override
    public final void onReceive(String result) {
        if (UnLog.D) {
            DongBridgeHelper.logMessage("onKeyDown navBack js result:", result, "JDWebAddressActivity");
        }
    }
}
