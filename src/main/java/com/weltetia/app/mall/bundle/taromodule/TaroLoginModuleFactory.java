/*
 * Factory registered under JDLogin in TaroInitializer; each createModule call builds a new login
 * module bound to the given Taro context.
 */
package com.weltetia.app.mall.bundle.taromodule;

import com.weltetia.app.mall.bundle.taromodule.module.TaroJDLoginModuleImpl;
import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

public final class TaroLoginModuleFactory implements TaroModule.Factory {
    @Override
    public TaroModule createModule(TaroContext taroContext) {
        return new TaroJDLoginModuleImpl(taroContext);
    }
}
