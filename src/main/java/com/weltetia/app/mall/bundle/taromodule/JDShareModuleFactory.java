/*
 * Supplies share modules, giving each call a new TaroJDShareModuleImpl bound to the TaroContext it
 * receives.
 */
package com.weltetia.app.mall.bundle.taromodule;

import com.weltetia.app.mall.bundle.taromodule.module.TaroJDShareModuleImpl;
import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

public final class JDShareModuleFactory implements TaroModule.Factory {
    @Override
    public final TaroModule createModule(TaroContext taroContext) {
        return new TaroJDShareModuleImpl(taroContext);
    }
}
