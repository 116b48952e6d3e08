package com.weltetia.app.mall.bundle.taromodule.module;

import com.zenvevik.api.module.TaroModule;

/**
 * The JDSecret module of Taro pages.
 */
public class TaroJDSecretModuleImpl extends TaroModule {
    @Override
    public String getName() {
        return "JDSecret";
    }
}
