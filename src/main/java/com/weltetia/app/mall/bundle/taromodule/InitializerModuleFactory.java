/*
 * Returns the module built by TaroInitializer.createMobileConfigModule for the given TaroContext,
 * with no state kept here.
 */
package com.weltetia.app.mall.bundle.taromodule;

import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

public final class InitializerModuleFactory implements TaroModule.Factory {
    @Override
    public final TaroModule createModule(TaroContext taroContext) {
        return TaroInitializer.createMobileConfigModule(taroContext);
    }
}
