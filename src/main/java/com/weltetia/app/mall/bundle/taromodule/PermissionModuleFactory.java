/*
 * Supplies permission modules, giving each call a new TaroJDPermissionModuleImpl bound to the
 * TaroContext it receives.
 */
package com.weltetia.app.mall.bundle.taromodule;

import com.weltetia.app.mall.bundle.taromodule.module.TaroJDPermissionModuleImpl;
import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;

public final class PermissionModuleFactory implements TaroModule.Factory {
    @Override
    public final TaroModule createModule(TaroContext taroContext) {
        return new TaroJDPermissionModuleImpl(taroContext);
    }
}
