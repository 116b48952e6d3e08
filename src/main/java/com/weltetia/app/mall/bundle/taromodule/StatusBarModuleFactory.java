package com.weltetia.app.mall.bundle.taromodule;

import com.weltetia.app.mall.bundle.taromodule.module.TaroJDStatusBarModuleImpl;
import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

/**
 * Each call builds a new status bar module bound to the given Taro context.
 */
public final class StatusBarModuleFactory implements TaroModule.Factory {
    @Override
    public final TaroModule createModule(TaroContext taroContext) {
        return new TaroJDStatusBarModuleImpl(taroContext);
    }
}
