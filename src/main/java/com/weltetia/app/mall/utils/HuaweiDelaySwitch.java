/*
 * Bundles three small callbacks: a config switch for the oaid SDK, a UI manager factory, and a
 * mode-change listener that writes into TaroEnv.
 */
package com.weltetia.app.mall.utils;

import com.jd.android.sdk.oaid.Switch;
import com.weltetia.common.utils.ProcessUtil;
import com.zenvevik.api.binding.TaroSystemInfoBinding;
import com.zenvevik.core.react.ReactNativeHost;
import com.zenvevik.core.react.bridge.ReactApplicationContext;
import com.zenvevik.core.react.bridge.UIManager;
import com.zenvevik.core.react.bridge.UIManagerProvider;
import com.zenvevik.library.TaroEnv;

public final class HuaweiDelaySwitch implements Switch, UIManagerProvider, TaroSystemInfoBinding.TaroSystemCallback {
    /**
     * Joins two strings; a null first argument throws from the StringBuilder constructor, while a
     * null second appends "null".
     */
    public static String concat(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    @Override
    public boolean getSwitchValue() {
        // Short-circuits, so the huaweiDelay config is read only in the main process; its default
        // "1" turns the switch on there unless config sets another value.
        return ProcessUtil.isMainProcess() && BaseInfoHelper.isSwitchOn("huaweiDelay", "1");
    }

    @Override
    public void onChange(Object modeType) {
        // Forwards each mode change into the shared TaroEnv statics, so every reader of the companion
        // sees the latest mode.
        TaroEnv.Companion.setModeType(modeType);
    }

    @Override
    public UIManager createUIManager(ReactApplicationContext reactContext) {
        // Delegates to ReactNativeHost's static factory with the given context.
        return ReactNativeHost.createUIManager(reactContext);
    }
}
