/*
 * Supplies phone modules, giving each call a new TaroPhoneModuleImpl bound to the given
 * TaroContext.
 */
package com.weltetia.app.mall.bundle.taromodule;

import com.zenvevik.api.TaroContext;
import com.zenvevik.api.module.TaroModule;
import com.zenvevik.api.module.impl.device.TaroPhoneModuleImpl;

public final class PhoneModuleFactory implements TaroModule.Factory {
    @Override
    public final TaroModule createModule(TaroContext taroContext) {
        return new TaroPhoneModuleImpl(taroContext);
    }
}
