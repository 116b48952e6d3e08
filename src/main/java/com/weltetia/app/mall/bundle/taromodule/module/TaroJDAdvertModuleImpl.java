package com.weltetia.app.mall.bundle.taromodule.module;

import com.zenvevik.api.module.TaroModule;

/**
 * The JDAdvertUtils module of Taro pages.
 */
public class TaroJDAdvertModuleImpl extends TaroModule {
    @Override
    public String getName() {
        return "JDAdvertUtils";
    }
}
