package com.weltetia.app.mall.bundle.taromodule.module;

import com.zenvevik.api.module.TaroModule;

/**
 * The JDMode module of Taro pages.
 */
public class TaroJDModeModuleImpl extends TaroModule {
    @Override
    public String getName() {
        return "JDMode";
    }
}
