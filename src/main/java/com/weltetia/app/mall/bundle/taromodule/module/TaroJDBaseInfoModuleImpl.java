package com.weltetia.app.mall.bundle.taromodule.module;

import com.zenvevik.api.module.TaroModule;

/**
 * The JDBaseInfo module of Taro pages.
 */
public class TaroJDBaseInfoModuleImpl extends TaroModule {
    @Override
    public String getName() {
        return "JDBaseInfo";
    }
}
