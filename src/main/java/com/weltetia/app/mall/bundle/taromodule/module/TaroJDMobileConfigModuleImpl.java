package com.weltetia.app.mall.bundle.taromodule.module;

import com.zenvevik.api.module.TaroModule;

/**
 * The JDMobileConfig module of Taro pages.
 */
public class TaroJDMobileConfigModuleImpl extends TaroModule {
    @Override
    public String getName() {
        return "JDMobileConfig";
    }
}
