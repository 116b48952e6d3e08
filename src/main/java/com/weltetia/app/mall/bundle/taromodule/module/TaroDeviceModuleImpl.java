package com.weltetia.app.mall.bundle.taromodule.module;

import com.zenvevik.api.module.TaroModule;

/**
 * The Taro$Device module of Taro pages.
 */
public class TaroDeviceModuleImpl extends TaroModule {
    @Override
    public String getName() {
        return "Taro$Device";
    }
}
