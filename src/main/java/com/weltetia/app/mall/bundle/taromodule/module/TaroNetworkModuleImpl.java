package com.weltetia.app.mall.bundle.taromodule.module;

import com.zenvevik.api.module.TaroModule;

/**
 * The Taro$Network module of Taro pages.
 */
public class TaroNetworkModuleImpl extends TaroModule {
    @Override
    public String getName() {
        return "Taro$Network";
    }
}
